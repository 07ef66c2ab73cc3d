/*
 * Slot machine view: inflates a frame drawee and a row container that gets five SpinElement reels.
 * The first layout of that row triggers setupSpins, which maps a fixed reel rectangle from design
 * pixels onto the real size, then creates the reels and one handler they all report to. spin()
 * draws a star count by weighted random, gives win data to up to that many reels and starts them
 * all. When the handler acts on the last reel's message, spinEnded sends the payout to the
 * caller's handler and shows a win animation; is_spinning blocks a new spin until then.
 */
package com.dorvino.base.slots;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.imageframeanimation.AnimatorControl;
import com.imageframeanimation.FrameImageAnimator;
import com.dorvino.base.R;
import com.dorvino.base.activity.BaseActivity;
import com.dorvino.base.utils.Test;
import com.dorvino.base.utils.Utils;

public class SpinnerComplete extends RelativeLayout implements
		View.OnLayoutChangeListener, View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout place_bingo = null;

	private View root;
	private LinearLayout spins;
	/**
	 * Makes the reels be built only on the first layout of spins.
	 */
	private boolean was_placed_spins = false;

	/**
	 * Stay null until setupSpins runs, so spin() needs the first layout to have happened.
	 */
	private SpinElement elements[] = new SpinElement[5];
	private boolean is_spinning = false;

	/**
	 * Caller's handler; receives the payout in coins as the message what.
	 */
	private Handler spin_ended;
	private Handler scroll_ended;
	private int win_stars = 1;
	/**
	 * Cumulative count of reel messages; a message is acted on only from the sixth onward.
	 */
	private int scroll_ended_times = 0;
	private int bet = 0;

	public SpinnerComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SpinnerComplete(Context context, LayoutInflater inflater) {
		super(context);
		this.context = context;
		this.inflater = inflater;
		init();
	}

	/**
	 * Drawee over the reels showing either a still frame or an animated win asset.
	 */
	private SimpleDraweeView frame_over_fresco;

	private void init() {
		root = View.inflate(context, R.layout.slots_spinner, null);
		spins = (LinearLayout) root.findViewById(R.id.spins);

		frame_over_fresco = (SimpleDraweeView) root
				.findViewById(R.id.frame_over_fresco);

		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
				getResources());
		// No fade and a slots_frame placeholder, so frame swaps show at once.
		GenericDraweeHierarchy hierarchy = builder
				.setPlaceholderImage(getResources().getDrawable(
						R.drawable.slots_frame))
				.setFadeDuration(0)
				.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.build();
		frame_over_fresco.setHierarchy(hierarchy);
		
		showGeneralFrame(0);

		spins.addOnLayoutChangeListener(this);
		addView(root);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		Utils.elog("*** onLayoutChange - spins ***");

		// setupSpins changes the layout of spins, which fires this listener again; the flag stops
		// a second build.
		if (v.equals(spins) && !was_placed_spins) {
			setupSpins();
		}
	}

	public void spin(Handler handler, int bet) {
		// -1 leaves the randomly drawn star count in place.
		spin(-1, handler, bet);
	}

	public boolean isSpinning() {
		return is_spinning;
	}

	public void spin(int test_stars, Handler handler, int bet) {

		// Test.DEBUG_MODE lets a new spin start while one is still running.
		if (!is_spinning || Test.DEBUG_MODE) {
			is_spinning = true;
			this.bet = bet;

			showGeneralFrame(bet);
			
			// Weights out of 100000, from 5 stars down to 1 star
			int c[] = new int[] { 1, 49, 50, 49900, 50000 };

			int stars = 0;
			int r = Utils.rand(100000);
			int sum = 0;
			// Cumulative thresholds: r up to 1 gives 5 stars, up to 50 gives 4, up to 100 gives 3,
			// up to 50000 gives 2, up to 100000 gives 1; r = 73 passes the third check and gives
			// 3. A value above 100000 would leave stars at 0, which spinEnded pays as its default
			// case.
			for (int i = 0; i < c.length; i++) {
				if (r <= c[i] + sum) {
					stars = c.length - i;
					break;
				}
				sum += c[i];
			}
			// A positive test value replaces the drawn count.
			if (test_stars > 0) {
				stars = test_stars;
			}

			int[] idx;
			// Picks one of five orders in which reels are offered win data; any value outside 1 to
			// 4 uses the default order.
			int r_pos = Utils.rand(5);
			switch (r_pos) {
			case 1:
				idx = new int[] { 0, 1, 2, 3, 4 };
				break;
			case 2:
				idx = new int[] { 3, 2, 4, 0, 1 };
				break;
			case 3:
				idx = new int[] { 3, 4, 0, 1, 2 };
				break;
			case 4:
				idx = new int[] { 4, 0, 1, 2, 3 };
				break;
			case 0:
			default:
				idx = new int[] { 4, 3, 0, 2, 1 };
			}

			Utils.elog("STARS: " + stars);
			int rest = 5;
			int s = stars;
			// rest counts reels not yet offered, 5 down to 1; an offer wins when Utils.rand(rest)
			// is at most the stars left, and each win uses one up, so at most stars reels get win
			// data. With 2 stars the first reel needs a draw of at most 2 with rest 5; if it wins,
			// the next needs at most 1 with rest 4.
			for (int i = 0; i < elements.length; i++) {
				SpinElement e = elements[idx[i]];
				if (s > 0) {
					int r2 = Utils.rand(rest);
					if (r2 <= s) {
						Utils.elog("setup(true)");
						e.setup(true);
						s--;
					} else {
						e.setup(false);
					}
				} else {
					e.setup(false);
				}
				rest--;
			}

			// All reels are set up before any is started.
			for (SpinElement e : elements) {
				e.spin();
			}

			// Stored for spinEnded, which runs later from the reel handler.
			win_stars = stars;
			spin_ended = handler;
		}
	}

	private void spinEnded() {
		StringBuilder won_anim_name = new StringBuilder();
		won_anim_name.append("won");
		int won_coins;
		// Payout from bet: 2 stars 1.2x truncated, 3 stars 10x, 4 stars 20x, 5 stars 100x plus
		// bingo stars, anything else 0.5x truncated. With bet 100 and 2 stars the caller gets 120
		// and the asset name is won120.
		switch (win_stars) {
		case 2:
			spin_ended.sendEmptyMessage(won_coins = (int) (1.2 * bet));
			won_anim_name.append(won_coins);
			showWinAnimation(won_anim_name.toString());
			break;
		case 3:
			spin_ended.sendEmptyMessage(won_coins = (bet * 10));
			won_anim_name.append(won_coins);
			showWinAnimation(won_anim_name.toString());
			break;
		case 4:
			spin_ended.sendEmptyMessage(won_coins = (bet * 20));
			won_anim_name.append(won_coins);
			showWinAnimation(won_anim_name.toString());
			break;
		case 5:
			spin_ended.sendEmptyMessage(won_coins = (bet * 100));
			won_anim_name.append(won_coins);
			showWinAnimation(won_anim_name.toString());
			showBingoWinAnimation();
			break;
		default:
			spin_ended.sendEmptyMessage(won_coins = (int) (0.5 * bet));
			won_anim_name.append(won_coins);
			showWinAnimation(won_anim_name.toString());
			break;
		}

		// Only here does is_spinning go back to false, after the payout message is sent.
		is_spinning = false;
	}

	private void showBingoWinAnimation() {
		// Without a container from setPlaceBingo, a five-star win shows no bingo stars.
		if(place_bingo!=null){
			bingoThrowStars(place_bingo);
		}
	}
	
	private void setFrame(int res, String anim) {
		if (anim == null) {
			Utils.dlog("setFrame: res");
			// The res scheme with the resource id as its path lets Fresco load the drawable.
			Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(res))
					.build();
			frame_over_fresco.setImageURI(uri);
			frame_over_fresco.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			Utils.dlog("setFrame: anim(" + anim + ")");
			// Loaded from assets and played through a controller with autoplay on.
			Uri uri = new Uri.Builder().scheme("asset").path(anim).build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(uri).setAutoPlayAnimations(true).build();
			frame_over_fresco.setController(controller);
		}
	}
	
	private void showGeneralFrame(int current_bet){
		// Bet 0 shows the base frame; 100, 200, 500, 1000 and 10000 have their own frames, and any
		// other bet leaves the current frame unchanged.
		if(current_bet==0){
			setFrame(R.drawable.slots_frame, null);
		} else {
			switch(current_bet){
			case 100: 
				setFrame(R.drawable.slots_frame_bet100, null);
				break;
			case 200: 
				setFrame(R.drawable.slots_frame_bet200, null);
				break;
			case 500: 
				setFrame(R.drawable.slots_frame_bet500, null);
				break;
			case 1000: 
				setFrame(R.drawable.slots_frame_bet1000, null);
				break;
			case 10000: 
				setFrame(R.drawable.slots_frame_bet10000, null);
				break;
			}
		}
	}

	private void showTryAgain() {
		setFrame(R.drawable.slots_tryagain, null);
	}

	private void showWinAnimation(String anim_asset) {
		// With SLOTS_SET 2 every amount uses the single won.webp; otherwise the asset is the name
		// plus .webp, such as won1000.webp.
		setFrame(0, (BaseActivity.SLOTS_SET==2?"won":anim_asset)+".webp");
	}

	private void won(int cents) {
		Utils.elog("*** WON: " + cents + " cents");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void reset() {

	}

	public void setPlaceBingo(RelativeLayout rel){
		place_bingo = rel;
	}
	
	/**
	 * Each call adds a new place to rel, with mirrored star animations on the left and right;
	 * earlier places stay.
	 */
	private void bingoThrowStars(RelativeLayout rel) {
		View place = View.inflate(context,
				R.layout.slots_bingo_stars_place, null);
		FrameLayout left = (FrameLayout) place.findViewById(R.id.left);
		FrameLayout right = (FrameLayout) place.findViewById(R.id.right);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		left.addView(getBingoStars(false), lp);
		right.addView(getBingoStars(true), lp);
		rel.addView(place, lp);
	}

	/**
	 * Cached star animators and their controls, left unflipped and right flipped, reused by later
	 * five-star wins.
	 */
	FrameImageAnimator bingo_stars_left_view;
	AnimatorControl bingo_stars_left_control;
	FrameImageAnimator bingo_stars_right_view;
	AnimatorControl bingo_stars_right_control;

	private void stopBingoAnimation(){
		// Stops whichever cached animation exists.
		if(bingo_stars_left_control!=null){
			bingo_stars_left_control.stop();
		} if(bingo_stars_right_control!=null){
			bingo_stars_right_control.stop();
		}
	}

	/**
	 * Restarts and returns the cached animator for that side, or builds a 17-frame one at 100 ms
	 * per frame and caches it.
	 */
	private View getBingoStars(boolean flipX) {
		FrameImageAnimator mAnimateImageView;
		if (!flipX && bingo_stars_left_control != null
				&& bingo_stars_left_view != null) {
			bingo_stars_left_control.start();
			mAnimateImageView = bingo_stars_left_view;
		} else if (flipX && bingo_stars_right_control != null
				&& bingo_stars_right_view != null) {
			bingo_stars_right_control.start();
			mAnimateImageView = bingo_stars_right_view;
		} else {
			int[] mImageToAnimate = { R.drawable.slots_superstar10_0000000,
					R.drawable.slots_superstar10_0000001,
					R.drawable.slots_superstar10_0000002,
					R.drawable.slots_superstar10_0000003,
					R.drawable.slots_superstar10_0000004,
					R.drawable.slots_superstar10_0000005,
					R.drawable.slots_superstar10_0000006,
					R.drawable.slots_superstar10_0000007,
					R.drawable.slots_superstar10_0000008,
					R.drawable.slots_superstar10_0000009,
					R.drawable.slots_superstar10_0000010,
					R.drawable.slots_superstar10_0000011,
					R.drawable.slots_superstar10_0000012,
					R.drawable.slots_superstar10_0000013,
					R.drawable.slots_superstar10_0000014,
					R.drawable.slots_superstar10_0000015,
					R.drawable.slots_superstar10_0000016, };

			mAnimateImageView = new FrameImageAnimator(context);
			final AnimatorControl mAnimatorControl = new AnimatorControl();
			mAnimatorControl.setFlipX(flipX);
			int mAnimationSpeed = 100;

			mAnimatorControl.mApplyFrames(mImageToAnimate, context,
					mAnimateImageView, mAnimationSpeed);
			mAnimatorControl.start();
			if (flipX) {
				bingo_stars_right_control = mAnimatorControl;
				bingo_stars_right_view = mAnimateImageView;
			} else {
				bingo_stars_left_control = mAnimatorControl;
				bingo_stars_left_view = mAnimateImageView;
			}
		}
		// A cached view still sits in the place of the last throw.
		if (mAnimateImageView.getParent() != null)
			((ViewGroup) mAnimateImageView.getParent()).removeView(mAnimateImageView);

		return mAnimateImageView;
	}

	private void setupSpins() {
		was_placed_spins = true;

		// Clears any children of spins before the reels are added.
		spins.removeAllViewsInLayout();
		// Design frame fw by fh and reel rectangle at (x, y) of size w by h: by default the frame
		// is 590 by 519 with reels 520 by 301 at (34, 184); set 2 uses 751 by 283 with reels 640
		// by 269 at (54, 6).
		int fw = 590;
		int fh = 519;
		int rw = root.getWidth();
		int rh = root.getHeight();
		int x = 34;
		int y = 184;
		int w = 554 - x;
		int h = 485 - y;

		if (BaseActivity.SLOTS_SET==2) {
			fw = 751;
			fh = 283;

			x = 54;
			y = 6;
			w = 694 - x;
			h = 275 - y;
		}

		// A root wider than the frame's aspect scales by height and centers horizontally;
		// otherwise it scales by width and centers vertically. A 1200 by 519 root gives s 1 and dw
		// 305, so the reels land at dx 339, dy 184, size 520 by 301.
		boolean fit_y = rw / (float) rh > fw / (float) fh;
		int dx, dy, width, height;
		if (fit_y) {
			float s = rh / (float) fh;
			int dw = (int) ((rw - fw * s) / 2);
			dy = (int) (s * y);
			height = (int) (s * h);
			dx = dw + (int) (s * x);
			width = (int) (s * w);
		} else {
			float s = rw / (float) fw;
			int dh = (int) ((rh - fh * s) / 2);
			dy = dh + (int) (s * y);
			height = (int) (s * h);
			dx = (int) (s * x);
			width = (int) (s * w);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spins
				.getLayoutParams();
		lp.leftMargin = dx;
		lp.topMargin = dy;
		lp.width = width;
		lp.height = height;
		spins.setLayoutParams(lp);
		// A layout asked for inside a layout listener is dropped, so the reels added below would
		// never be laid out: ask again once this layout pass is over.
		spins.post(new Runnable() {
			@Override
			public void run() {
				spins.requestLayout();
			}
		});

		// Handler on the thread running setupSpins; each reel sends its index here when its scroll
		// ends.
		scroll_ended = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				scroll_ended_times++;
				if (scroll_ended_times > 5) {
					int pos = msg.what;
					Utils.elog("debug_mem", "scroll_ended: " + pos);
					// Reel 4 is the last in the array and has the longest list, 125 cells.
					if (pos == elements.length - 1) {
						spinEnded();
					}
				}
				return false;
			}
		});

		// Five equal cell widths; cells are square except in set 2, where three cells fill the
		// height. A 520-pixel row gives W = 104.
		int W = lp.width / elements.length;
		int H = W;
		if(BaseActivity.SLOTS_SET==2){
			H = lp.height/3;
		}

		/*
		 * Setup spins
		 */
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT);
		llp.weight = 1;

		for (int i = 0; i < elements.length; i++) {
			elements[i] = new SpinElement(context, inflater, i, W, H,
					scroll_ended);
			// Each reel resets to its first cell on its own first layout only.
			elements[i].addOnLayoutChangeListener(new OnLayoutChangeListener() {
				boolean was_setup = false;

				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					if (!was_setup) {
						was_setup = true;
						SpinElement e = (SpinElement) v;
						e.reset();
					}
				}
			});
			spins.addView(elements[i], llp);
		}
	}

}
