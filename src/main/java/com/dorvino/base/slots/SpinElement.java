/*
 * One reel of the slot machine: a ListView of image cells, three cells tall, filled with groups of
 * five bar drawables, under a blank view that swallows every touch. The owner calls setup(win) to
 * refill the shared data list, then spin(), which resets to the top and after 100 ms
 * smooth-scrolls to the last cell. When the last cell comes into view, the scroll listener sends
 * one empty message, with the reel index as its what, to the handler passed in. reset() rearms
 * that message for the next spin.
 */
package com.dorvino.base.slots;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorvino.base.R;
import com.dorvino.base.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpinElement extends FrameLayout {

	/**
	 * Map key for each cell's drawable resource id; the adapter binds it to R.id.image.
	 */
	private final String KEY_IMAGE = "KEY_IMAGE";

	private Context context;
	private LayoutInflater inflater;
	private ListView list;
	private ArrayList<HashMap<String, Object>> list_data;
	static final int D = 700;
	static final int D0 = 3000;
	/**
	 * Reel index: sizes the data, prefixes log lines and is the what of the scroll-ended message.
	 */
	private int pos;

	/**
	 * Cell width and height in pixels; the list is W wide and 3 * H tall, so three cells show at
	 * once.
	 */
	private int W;
	private int H;

	public SpinElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private Handler scroll_ended;

	public SpinElement(Context context, LayoutInflater inflater, int pos,
			int W, int H, Handler scroll_ended) {
		super(context);
		this.context = context;
		this.inflater = inflater;
		this.pos = pos;
		this.W = W;
		this.H = H;
		this.scroll_ended = scroll_ended;
		init();
	}

	private void init() {
		list = new ListView(context);
		list_data = new ArrayList<HashMap<String, Object>>();
		setupData(false);

		list.setAdapter(new ElementAdapter(context, list_data,
				R.layout.slots_spin_subelement, new String[] { KEY_IMAGE },
				new int[] { R.id.image }));
		list.setBackgroundResource(R.drawable.slots_bg_bars);
		list.setVerticalScrollBarEnabled(false);
		list.setDivider(null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(W, H * 3);
		addView(list, lp);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last adapter item is on screen.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// onScroll keeps being called while the last item stays visible, so the flag
					// limits the message to one per spin.
					if (!scroll_ended_once) {
						scroll_ended_once = true;
						SpinElement.this.scroll_ended.sendEmptyMessage(pos);
					}
				}
			}
		});

		// Placeholder to prevent touches
		View touch_view = new View(context);
		touch_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Added after the list with the same size, so it lies on top and consumes all touches,
		// leaving the list to move only by code.
		addView(touch_view, lp);
	}

	private HashMap<String, Object> newElement(int image_res) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put(KEY_IMAGE, image_res);
		return res;
	}

	private void log(String s) {
		Utils.elog("SE (" + pos + ") " + s);
	}

	/*
	 * Call this once after setup(win)
	 */
	public void spin() {
		log("spin");
		reset();
		// Runs on the UI thread 100 ms later, after reset() has put the list back at its first
		// cell.
		list.postDelayed(new Runnable() {
			@Override
			public void run() {
				log("smoothScrollBy");
				// Targets the last cell, so the reel stops showing the end of the final five-cell
				// group.
				list.smoothScrollToPosition(list_data.size() - 1);
			}
		}, 100);
	}

	public static int getMaxWaitTime() {
		return 6700;
	}

	private boolean scroll_ended_once = false;

	/*
	 * Scrolls back to the first position; spin() already calls this.
	 */
	public void reset() {
		log("reset");
		scroll_ended_once = false;
		// setSelection puts cell 0 at the top; scrollTo clears any pixel offset on the view
		// itself.
		list.setSelection(0);
		list.scrollTo(0, 0);
	}

	/*
	 * Call this before spin() and pass true to setup bars list that returns win
	 * bar at the last position. Otherwise this bars list will be randomly
	 * setup.
	 */
	public void setup(boolean win) {
		setupData(win);
		((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	private void setupData(boolean win) {
		// The adapter holds this same list, so it is refilled in place and setup() then notifies
		// the adapter.
		list_data.clear();

		final int[][] bars = new int[][] {
				new int[] { R.drawable.slots_bar3, R.drawable.slots_bar1,
						R.drawable.slots_bar2, R.drawable.slots_bar0,
						R.drawable.slots_bar4 },
				new int[] { R.drawable.slots_bar1, R.drawable.slots_bar2,
						R.drawable.slots_bar3, R.drawable.slots_bar4,
						R.drawable.slots_bar0 },
				new int[] { R.drawable.slots_bar0, R.drawable.slots_bar2,
						R.drawable.slots_bar1, R.drawable.slots_bar3,
						R.drawable.slots_bar4 },
				new int[] { R.drawable.slots_bar1, R.drawable.slots_bar4,
						R.drawable.slots_bar0, R.drawable.slots_bar3,
						R.drawable.slots_bar2 } };

		// Adds (pos + 1) * 5 groups of five cells each: reel 0 gets 25 cells, reel 4 gets 125.
		// With win every group copies bars[0], so the reel ends on that pattern; otherwise each
		// group picks a pattern from Utils.rand.
		for (int i = 0; i < (pos + 1) * 5; i++) {
			int idx = Utils.rand(bars.length - 1);
			if (win) {
				idx = 0;
			}
			for (int j = 0; j < 5; j++) {
				list_data.add(newElement(bars[idx][j]));
			}
		}
	}

	/**
	 * Binds cells by position itself and keeps its own reference to the data list so getView can
	 * read the image ids.
	 */
	private class ElementAdapter extends SimpleAdapter {
		List<? extends Map<String, ?>> data;

		public ElementAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ImageView image;
			if (convertView != null) {
				image = (ImageView) convertView;
			} else {

				image = (ImageView) inflater.inflate(
						R.layout.slots_spin_subelement, parent, false);
				// The position at creation is stored so the one-time layout listener below can
				// look up its image.
				image.setTag(position);

				// On the first layout only, forces the cell to exactly W by H and sets its image
				// again.
				image.addOnLayoutChangeListener(new OnLayoutChangeListener() {
					boolean was_setup = false;

					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						if (!was_setup) {
							was_setup = true;
							AbsListView.LayoutParams lp = new AbsListView.LayoutParams(W, H);
							lp.width = W;
							lp.height = H;
							v.setLeft(0);
							v.setTop(0);
							v.setRight(W);
							v.setBottom(H);
							v.setLayoutParams(lp);
							v.requestLayout();
							ImageView image = (ImageView) v;
							image.setImageResource((Integer) data.get(
									(Integer) v.getTag()).get(KEY_IMAGE));

						}
					}
				});
			}

			// Runs for both new and recycled views, so a reused ImageView shows the image for its
			// current position.
			int image_res = (Integer) data.get(position).get(KEY_IMAGE);
			image.setImageResource(image_res);
			return image;
		}

	}
}
