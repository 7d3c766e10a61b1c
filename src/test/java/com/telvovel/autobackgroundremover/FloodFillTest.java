package com.telvovel.autobackgroundremover;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telvovel.autobackgroundremover.image.FloodFill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the auto eraser's fill. */
@RunWith(RobolectricTestRunner.class)
public class FloodFillTest {
    static final int SEED = Color.rgb(200, 100, 0), BLACK = Color.BLACK;

    /** Fills a w-wide picture of the given pixels from (x, y) and returns the pixels after. */
    static int[] fill(int w, int x, int y, int... pixels) {
        Bitmap b = Bitmap.createBitmap(w, pixels.length / w, Bitmap.Config.ARGB_8888);
        b.setPixels(pixels, 0, w, 0, 0, w, b.getHeight());
        Bitmap out = FloodFill.floodFill(b, x, y, w, b.getHeight());
        int[] before = new int[pixels.length], after = new int[pixels.length];
        b.getPixels(before, 0, w, 0, 0, w, b.getHeight());
        assertArrayEquals("the input is left as it was", pixels, before);
        out.getPixels(after, 0, w, 0, 0, w, b.getHeight());
        return after;
    }

    @Test
    public void fillRules() {
        // each channel may differ by 25 % of the seed's, bounds included; a 0 channel matches 0 only
        int edge = Color.rgb(250, 125, 0), low = Color.rgb(150, 75, 0);
        int over = Color.rgb(251, 125, 0), blue = Color.rgb(200, 100, 1);
        assertArrayEquals(new int[]{0, 0, 0, over, SEED}, fill(5, 0, 0, SEED, edge, low, over, SEED));
        assertArrayEquals(new int[]{0, blue}, fill(2, 0, 0, SEED, blue));
        // already-transparent pixels are not crossed, and a transparent seed clears nothing
        assertArrayEquals(new int[]{0, 0, BLACK}, fill(3, 0, 0, BLACK, 0, BLACK));
        assertArrayEquals(new int[]{BLACK, 0, BLACK}, fill(3, 1, 0, BLACK, 0, BLACK));
        // a seed in the last column and row reaches every connected pixel, up to row and column 0
        assertArrayEquals(new int[]{0, 0, 0, 0, BLACK, 0, 0, 0, 0},
                fill(3, 2, 2, SEED, SEED, SEED, SEED, BLACK, SEED, SEED, SEED, SEED));
    }
}
