package com.dorvino.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur
{
	/**
	 * Returns a blurred copy of the bitmap: a box blur of the given radius, run twice over the rows
	 * and columns, which comes close to a gaussian one.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius)
	{
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if(radius < 1)
			return bitmap;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		for(int pass = 0; pass < 2; pass++)
		{
			boxBlur(pix, tmp, w, h, radius, 1, w);
			boxBlur(tmp, pix, h, w, radius, w, 1);
		}

		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs each of the lines of src into dst: a line holds len pixels, step apart, and the lines
	 * start lineStep apart.
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep)
	{
		int div = 2 * radius + 1;
		for(int line = 0; line < lines; line++)
		{
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for(int i = -radius; i <= radius; i++)
			{
				int p = src[start + clamp(i, len) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for(int i = 0; i < len; i++)
			{
				dst[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int in = src[start + clamp(i + radius + 1, len) * step];
				int out = src[start + clamp(i - radius, len) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len)
	{
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
