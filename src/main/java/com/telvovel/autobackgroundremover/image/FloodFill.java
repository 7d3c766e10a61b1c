/*
 * Turns a connected region of pixels to transparent when their colour is close to a tapped seed
 * pixel, working on a copy of the bitmap. floodFill copies the input, builds per-channel bounds of
 * 25% around the seed's red, green and blue values, and passes them to fill. fill runs a
 * queue-based scanline fill: each polled point extends west and east over matching,
 * non-transparent pixels, clears that run, and queues matching pixels directly above and below it.
 * isWithinRange compares only the RGB channels against the bounds and ignores alpha.
 */
package com.telvovel.autobackgroundremover.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {
	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap of width × height, then clears the
	 * region around (x, y) whose colour is close to the seed's. Returns the copy, not the input.
	 */
	public static Bitmap floodFill(Bitmap bitmap, int x, int y,
			int width, int height) {				

		Bitmap bitmapCopy = Bitmap.createBitmap( width,
				height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmapCopy).drawBitmap(bitmap,
				0,0, null);

		int color;

		short rr, gg, bb;
		color = bitmapCopy.getPixel(x, y);
		rr = (short) ((color >> 16) & 0xff);
		gg = (short) ((color >> 8) & 0xff);
		bb = (short) ((color >> 0) & 0xff);

		short r1, r2, g1, g2, b1, b2;
		// Bounds scale with the seed value: red 200 gives 150..250, while red 0 gives 0..0, so
		// only exact zero matches that channel.
		double variance = 0.25;

		r1 = (short) (rr * (1.0 - variance));
		r2 = (short) (rr * (1.0 + variance));

		g1 = (short) (gg * (1.0 - variance));
		g2 = (short) (gg * (1.0 + variance));

		b1 = (short) (bb * (1.0 - variance));
		b2 = (short) (bb * (1.0 + variance));

		// On OutOfMemoryError the partly cleared copy is still returned.
		try {
			fill(bitmapCopy, x, y, r1, r2, g1, g2, b1, b2);
		} catch (OutOfMemoryError e) {
		}

		return bitmapCopy;
	}

	private static void fill(Bitmap temp, int x, int y,
			short r1, short r2, short g1, short g2, short b1, short b2) {

		if (x > temp.getWidth()|| x < 0 || y > temp.getHeight()||y < 0) {
			return;
		}

		temp.getPixel(x, y);

		int width = temp.getWidth();
		int height = temp.getHeight();

		Queue<Point> queue = new LinkedList<Point>();

		// A seed that is already transparent is refused, so tapping a cleared area changes
		// nothing.
		if(!isWithinRange(temp.getPixel(x, y), r1, r2, g1, g2, b1, b2)||
				temp.getPixel(x, y)==Color.TRANSPARENT)
			return;

		queue.add(new Point(x, y));

		while (!queue.isEmpty()) {
			Point p = queue.poll();
			// A point can be queued by several runs and may already be cleared when polled; the
			// transparency check skips it. This check is needed because a black seed's 0..0 bounds
			// would also match cleared pixels.
			if(!isWithinRange(temp.getPixel(p.x, p.y), r1, r2, g1, g2, b1, b2)||
					temp.getPixel(p.x, p.y)==Color.TRANSPARENT)
				continue;
			int west = p.x;
			int east = p.x + 1;

			while (west >= 0 && isWithinRange(temp.getPixel(west, p.y), r1, r2, g1, g2, b1, b2)&&
					temp.getPixel(west, p.y)!=Color.TRANSPARENT && temp.getPixel(west, p.y)!=Color.TRANSPARENT) {
				west--;
			}

			while (east <= (width - 1) && isWithinRange(temp.getPixel(east, p.y), r1, r2, g1, g2, b1, b2)&&
					temp.getPixel(east, p.y)!=Color.TRANSPARENT && temp.getPixel(east, p.y)!=Color.TRANSPARENT) {
				east++;
			}

			// After the scans, west and east sit on the first non-matching pixel on each side. For
			// example, matches at x 3..6 with p.x 4 give west 2 and east 7, so pixels 3..6 are
			// cleared.
			for (int n = west + 1; n < east; n++) {
				temp.setPixel(n, p.y, Color.TRANSPARENT);

				if (((p.y - 1) >= 0)
						&& isWithinRange(temp.getPixel(n, p.y - 1), r1, r2, g1, g2, b1,
								b2) && temp.getPixel(n, p.y - 1)!=Color.TRANSPARENT && temp.getPixel(n, p.y - 1)!=Color.TRANSPARENT)
					queue.add(new Point(n, p.y - 1));
				if (((p.y + 1) < height)
						&& isWithinRange(temp.getPixel(n, p.y + 1), r1, r2, g1, g2, b1,
								b2) && temp.getPixel(n, p.y + 1)!=Color.TRANSPARENT && temp.getPixel(n, p.y + 1)!=Color.TRANSPARENT)
					queue.add(new Point(n, p.y + 1));
			}
		}
		if (queue != null) {
			queue.clear();
		}
		return;
	}

	private static boolean isWithinRange(int color,
			short r1, short r2, short g1, short g2, short b1, short b2) {
		short rr, gg, bb;

		rr = (short) ((color >> 16) & 0xff);
		gg = (short) ((color >> 8) & 0xff);
		bb = (short) ((color >> 0) & 0xff);

		// Bounds are inclusive on both ends.
		return ((r1 <= rr && r2 >= rr)
				&& (g1 <= gg && g2 >= gg) && (b1 <= bb && b2 >= bb));
	}


}
