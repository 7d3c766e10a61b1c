package com.telvovel.autobackgroundremover.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * One sticker on the paste screen: its bitmap and where it stands on the base picture (centre
 * x, y in base-picture pixels, scale, and angle in degrees clockwise). It stays unplaced until
 * setPosition is first called.
 */
public class StickerPayload {

    private final BitmapDrawable drawable;
    private final int width;
    private final int height;
    private float x, y, scale = 1, angle;
    private boolean placed;

    public StickerPayload(Bitmap bitmap, Resources res) {
        drawable = new BitmapDrawable(res, bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
    }

    public void setPosition(float x, float y, float scale, float angle) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.angle = angle;
        placed = true;
    }

    public boolean isPlaced() {
        return placed;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Whether the point (base-picture pixels) falls on the sticker's turned and scaled bounds. */
    public boolean contains(float px, float py) {
        double rad = Math.toRadians(-angle);
        float dx = px - x, dy = py - y;
        double localX = (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
        double localY = (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
        return Math.abs(localX) <= width / 2f && Math.abs(localY) <= height / 2f;
    }

    /** Draws the sticker where it stands on a canvas in base-picture coordinates. */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
    }
}
