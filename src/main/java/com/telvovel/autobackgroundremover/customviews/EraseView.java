package com.telvovel.autobackgroundremover.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvovel.autobackgroundremover.image.FloodFill;
import com.telvovel.autobackgroundremover.listener.LoadListener;

import java.util.ArrayList;

/**
 * Shows the picked picture fitted in the view and erases it by touch. Auto mode: a tap clears the
 * similar-colour region under the finger. Manual mode: a drag clears along its path with a round
 * brush. Zoom mode: one finger pans, two fingers scale and rotate the picture on screen only.
 * Each tap or stroke is one undo step, kept as a snapshot of the picture before it.
 */
public class EraseView extends View {

    private LoadListener loadListener;
    private boolean loaded = false;
    private Bitmap bitmap;
    private final ArrayList<Bitmap> undoList = new ArrayList<Bitmap>();
    private final ArrayList<Bitmap> redoList = new ArrayList<Bitmap>();
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Canvas eraseCanvas;
    private boolean autoMode = true;
    private boolean zoom = false;
    // brush diameter on screen, in pixels; the seek bar starts at 10, which gives 20
    private int brushSize = 20;
    private float rotationAngle = 0;
    // last image point of the stroke under way, null when none
    private float[] lastPoint;
    // last single finger position, and the last two-finger distance, angle and centre (zoom)
    private float lastX, lastY, lastDistance, lastAngle, lastMidX, lastMidY;

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0 && loadListener != null) {
            loaded = true;
            loadListener.onImageLoaded();
        }
    }

    /** Shows the bitmap fitted in the view, keeping its aspect; it is erased in place. */
    public void setPickedBitmap(Bitmap picked) {
        release();
        bitmap = picked;
        if (bitmap == null) {
            return;
        }
        bitmap.setHasAlpha(true);
        eraseCanvas = new Canvas(bitmap);
        float scale = Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        rotationAngle = 0;
        invalidate();
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void undo() {
        step(undoList, redoList);
    }

    public void redo() {
        step(redoList, undoList);
    }

    /** Moves the current picture to one list and takes the last one of the other. */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (bitmap == null || from.isEmpty()) {
            return;
        }
        to.add(bitmap);
        bitmap = from.remove(from.size() - 1);
        eraseCanvas = new Canvas(bitmap);
        invalidate();
    }

    /** Keeps the current picture for undo before it is changed; a new change drops the redo steps. */
    private void pushUndo(Bitmap previous) {
        undoList.add(previous);
        for (Bitmap b : redoList) {
            b.recycle();
        }
        redoList.clear();
    }

    /** The erased picture at image resolution. */
    public Bitmap getErasedBitmap() {
        return bitmap;
    }

    /** The rotation, in degrees, given to the picture with two fingers in zoom mode. */
    public float getRotationAngle() {
        return rotationAngle;
    }

    /** Frees the undo and redo snapshots and lets go of the picture. */
    public void release() {
        for (Bitmap b : undoList) {
            b.recycle();
        }
        for (Bitmap b : redoList) {
            b.recycle();
        }
        undoList.clear();
        redoList.clear();
        bitmap = null;
        eraseCanvas = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
    }

    /** Maps a point on the view to a point on the picture. */
    private float[] toImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (zoom) {
            zoomTouch(event);
        } else if (autoMode) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float[] p = toImage(event.getX(), event.getY());
                int x = (int) p[0];
                int y = (int) p[1];
                if (p[0] >= 0 && p[1] >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    pushUndo(bitmap);
                    bitmap = FloodFill.floodFill(bitmap, x, y, bitmap.getWidth(), bitmap.getHeight());
                    eraseCanvas = new Canvas(bitmap);
                }
            }
        } else {
            manualTouch(event);
        }
        invalidate();
        return true;
    }

    /** Clears along the finger's path with the brush, whose size is kept the same on screen. */
    private void manualTouch(MotionEvent event) {
        float[] p = toImage(event.getX(), event.getY());
        erasePaint.setStrokeWidth(brushSize / matrix.mapRadius(1f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pushUndo(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                eraseCanvas.drawPoint(p[0], p[1], erasePaint);
                lastPoint = p;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastPoint != null) {
                    eraseCanvas.drawLine(lastPoint[0], lastPoint[1], p[0], p[1], erasePaint);
                    lastPoint = p;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPoint = null;
                break;
            default:
                break;
        }
    }

    /** One finger pans; two fingers scale and turn the picture about their centre. */
    private void zoomTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    keepPinch(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                if (event.getPointerCount() > 2) {
                    keepPinch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    float distance = lastDistance;
                    float angle = lastAngle;
                    float midX = lastMidX;
                    float midY = lastMidY;
                    keepPinch(event);
                    matrix.postTranslate(lastMidX - midX, lastMidY - midY);
                    if (distance > 0) {
                        matrix.postScale(lastDistance / distance, lastDistance / distance,
                                lastMidX, lastMidY);
                    }
                    float turn = lastAngle - angle;
                    // atan2 jumps between -180 and 180: take the short way round
                    if (turn > 180) {
                        turn -= 360;
                    } else if (turn < -180) {
                        turn += 360;
                    }
                    matrix.postRotate(turn, lastMidX, lastMidY);
                    rotationAngle += turn;
                }
                break;
            default:
                break;
        }
    }

    /** Keeps the distance, angle and centre of the first two fingers. */
    private void keepPinch(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        lastDistance = (float) Math.hypot(dx, dy);
        lastAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        lastMidX = (event.getX(0) + event.getX(1)) / 2;
        lastMidY = (event.getY(0) + event.getY(1)) / 2;
    }
}
