package com.telvovel.autobackgroundremover.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telvovel.autobackgroundremover.sticker.StickerPayload;
import com.telvovel.autobackgroundremover.sticker.touch.TouchPoint;

import java.util.ArrayList;

/**
 * Shows the base picture centred in the view with the stickers (StickerPayload) on top of it.
 * Stickers stand in base-picture coordinates. One finger drags the sticker under it, two fingers
 * scale and turn it, and a long press reports the sticker under the finger or empty space.
 */
public class StickerView extends View {

    /** Told about a long press on a sticker, or on a place with no sticker. */
    public interface StickerLongClickListener {
        void onStickerLongClick(Object object, TouchPoint touchPoint);

        void onLongClickEmpty();
    }

    private Bitmap bitmap;
    private final ArrayList stickers = new ArrayList();
    private StickerLongClickListener longClickListener;
    private final int touchSlop;

    // The sticker under the first finger (null on empty space) and the touch so far, in
    // base-picture coordinates.
    private StickerPayload active;
    private float downX, downY, lastX, lastY;
    // Finger spacing and direction, and the sticker's scale and angle, when the second finger
    // came down.
    private float startSpacing, startDirection, startScale, startAngle;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (active != null) {
                longClickListener.onStickerLongClick(active, new TouchPoint(downX, downY));
            } else {
                longClickListener.onLongClickEmpty();
            }
        }
    };

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void addSticker(Object sticker) {
        stickers.add(sticker);
    }

    public void removeSticker(Object sticker) {
        stickers.remove(sticker);
        invalidate();
    }

    /**
     * Puts every sticker not placed yet upright at centre (base-picture coordinates). With fit,
     * one larger than the base picture is scaled down to fit inside it. The context is the
     * caller's screen; placing needs nothing from it.
     */
    public void placeStickers(Context context, boolean fit, int[] centre) {
        for (Object object : stickers) {
            StickerPayload sticker = (StickerPayload) object;
            if (!sticker.isPlaced()) {
                float scale = 1;
                if (fit) {
                    scale = Math.min(scale, Math.min(
                            (float) bitmap.getWidth() / sticker.getWidth(),
                            (float) bitmap.getHeight() / sticker.getHeight()));
                }
                sticker.setPosition(centre[0], centre[1], scale, 0);
            }
        }
    }

    /** Reports long presses to listener (beside View's own setOnLongClickListener). */
    public void setOnLongClickListener(StickerLongClickListener listener) {
        longClickListener = listener;
    }

    /** Draws the stickers on a canvas in base-picture coordinates, as the view shows them. */
    public void drawStickers(Canvas canvas) {
        for (Object sticker : stickers) {
            ((StickerPayload) sticker).draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.translate(pictureLeft(), pictureTop());
        canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawStickers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - pictureLeft();
        float y = event.getY() - pictureTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = stickerAt(x, y);
                downX = lastX = x;
                downY = lastY = y;
                if (longClickListener != null) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                removeCallbacks(longPress);
                if (active != null && event.getPointerCount() == 2) {
                    startSpacing = spacing(event);
                    startDirection = direction(event);
                    startScale = active.getScale();
                    startAngle = active.getAngle();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    removeCallbacks(longPress);
                }
                if (active == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    active.setPosition(active.getX(), active.getY(),
                            startScale * spacing(event) / startSpacing,
                            startAngle + direction(event) - startDirection);
                } else {
                    active.setPosition(active.getX() + x - lastX, active.getY() + y - lastY,
                            active.getScale(), active.getAngle());
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is, without a jump.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying) - pictureLeft();
                lastY = event.getY(staying) - pictureTop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                active = null;
                break;
        }
        return true;
    }

    /** The topmost sticker under the point (base-picture coordinates), or null. */
    private StickerPayload stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerPayload sticker = (StickerPayload) stickers.get(i);
            if (sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private float pictureLeft() {
        return bitmap == null ? 0 : (getWidth() - bitmap.getWidth()) / 2f;
    }

    private float pictureTop() {
        return bitmap == null ? 0 : (getHeight() - bitmap.getHeight()) / 2f;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /** Direction from the first finger to the second, in degrees clockwise. */
    private static float direction(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
