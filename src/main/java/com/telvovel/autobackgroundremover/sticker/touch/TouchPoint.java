package com.telvovel.autobackgroundremover.sticker.touch;

/**
 * Where a touch is, in the base-picture coordinates of the StickerView that reports it.
 */
public class TouchPoint {

    public final float x;
    public final float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
