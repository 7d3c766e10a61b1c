/*
 * Runs the paste screen as a user would: a base picture opens fitted in the sticker view, cut-outs
 * from the eraser's folder appear as thumbnails in a strip, and tapping one adds it as a sticker
 * that touches can move, scale, turn or delete before save writes the combined picture. setUp
 * writes the base as a 200×100 red PNG next to, not inside, the cut-out folder, so it never shows
 * in the strip. open builds the activity, idles the looper and records the view centre in cx and
 * cy; px renders the whole view to read a drawn pixel, and touch sends multi-pointer events.
 */
package com.telvovel.autobackgroundremover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyleren.android.ads.api.CylerenAdView;
import com.telvovel.autobackgroundremover.customviews.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import testsupport.TestServer;

/** The paste screen's jobs, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class PasteTest {
    static final int RED = Color.RED, BLUE = Color.BLUE;
    TestServer server;
    /**
     * cuts is the folder the strip lists; base is the picture pasted onto.
     */
    File cuts, base;
    PasteActivity a;
    StickerView v;
    /**
     * View centre, set by open; the fitted base picture is drawn centred on it.
     */
    int cx, cy;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        CylerenAdView.adServerUrl = server.url("/ad");
        cuts = new File(Environment.getExternalStorageDirectory(), "MagicBackgroundEraser");
        base = png(new File(cuts.getParentFile(), "base.png"), 200, 100, RED);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Writes a solid-colour PNG; lossless, so colours read back exactly.
     */
    static File png(File f, int w, int h, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ActivityController<PasteActivity> open(Intent i) {
        // Idling after setup lets posted layout and loading finish before the view is measured.
        ActivityController<PasteActivity> c = Robolectric.buildActivity(PasteActivity.class, i).setup();
        idle();
        a = c.get();
        v = a.findViewById(R.id.stickerView);
        cx = v.getWidth() / 2;
        cy = v.getHeight() / 2;
        return c;
    }

    ActivityController<PasteActivity> open() {
        return open(new Intent().putExtra("imguri", Uri.fromFile(base).toString()));
    }

    void addSticker(int w, int h) throws Exception {
        // The cut-out must exist before open so the strip lists it; clicking the first thumbnail
        // then adds it as a sticker.
        png(new File(cuts, "cut.png"), w, h, BLUE);
        open();
        ((LinearLayout) a.findViewById(R.id.linearLayout_bubble)).getChildAt(0).performClick();
    }

    int px(int x, int y) {
        // Draws the whole view, stickers and their transforms included, so the pixel is what the
        // user sees.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            // Unlike the eraser tests, no tool type or pressure is set.
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Advances the looper 50 ms past the long-press timeout with the finger still down, so the
        // delayed long-press runs; callers send the up themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
    }

    View strip() {
        return a.findViewById(R.id.vertical_scrl_Erased_photo);
    }

    @Test
    public void pasteButtonPicksPictureAndOpensItFitted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pastephoto).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(base)));
        Intent paste = shadowOf(main).getNextStartedActivity();
        assertEquals(PasteActivity.class.getName(), paste.getComponent().getClassName());
        open(paste);
        // The 200×100 base is scaled to the view's width, keeping its 2:1 shape, and is shorter
        // than the view.
        Bitmap b = v.getBitmap();
        assertTrue(v.getHeight() > b.getHeight());
        assertEquals(v.getWidth(), b.getWidth());
        assertEquals(b.getWidth() / 2.0, b.getHeight(), 1);
        assertEquals(RED, px(cx, cy));
    }

    @Test
    public void stripShowsCutOutsHighestNameFirstAndToggles() throws Exception {
        ActivityController<PasteActivity> c = open();
        // With the folder still empty the toggle leaves the strip hidden.
        a.onVerticalViewClick(null);
        assertEquals(View.GONE, strip().getVisibility());
        png(new File(cuts, "a.png"), 20, 20, RED);
        png(new File(cuts, "b.png"), 20, 20, BLUE);
        // Pausing and resuming reloads the strip, picking up the two new files.
        c.pause().resume();
        LinearLayout bar = a.findViewById(R.id.linearLayout_bubble);
        assertEquals(2, bar.getChildCount());
        ImageView first = (ImageView) bar.getChildAt(0);
        // Thumbnails load asynchronously; polls for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; first.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
        // The first thumbnail is blue, so b.png precedes a.png: highest name first.
        assertEquals(BLUE, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(9, 9));
        a.onVerticalViewClick(null);
        assertEquals(View.VISIBLE, strip().getVisibility());
        a.onVerticalViewClick(null);
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void tapOnThumbnailAddsStickerCentredAndHidesStrip() throws Exception {
        png(new File(cuts, "cut.png"), 40, 20, BLUE);
        open();
        a.onVerticalViewClick(null);
        ((LinearLayout) a.findViewById(R.id.linearLayout_bubble)).getChildAt(0).performClick();
        assertEquals(View.GONE, strip().getVisibility());
        // The 40×20 sticker is drawn centred at its own size: 18 left and 8 down is inside it,
        // while 22 right or 12 up falls outside on the red base.
        assertEquals(BLUE, px(cx - 18, cy + 8));
        assertEquals(RED, px(cx + 22, cy));
        assertEquals(RED, px(cx, cy - 12));
    }

    @Test
    public void oneFingerDragsAndTwoScaleAndTurn() throws Exception {
        addSticker(40, 20);
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 60, cy);
        touch(MotionEvent.ACTION_UP, cx + 60, cy);
        assertEquals(RED, px(cx, cy));
        int x = cx + 60;
        // After the drag the sticker's centre is 60 pixels right, so the old centre shows red.
        assertEquals(BLUE, px(x + 15, cy));
        touch(MotionEvent.ACTION_DOWN, x - 10, cy);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, cy, x + 10, cy);
        touch(MotionEvent.ACTION_MOVE, x, cy - 20, x, cy + 20);
        // Twice as big and turned a quarter: 40 wide, 80 high.
        assertEquals(BLUE, px(x, cy + 35));
        // 35 below stays within the 40-pixel half-height; 25 across is past the 20-pixel
        // half-width.
        assertEquals(RED, px(x + 25, cy));
    }

    @Test
    public void longPressDeletesStickerOnYesOnlyAndOnEmptyHidesStrip() throws Exception {
        addSticker(40, 20);
        longPress(cx, cy);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Image", shadowOf(d).getTitle());
        // The negative button keeps the sticker; the up then ends that touch.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        touch(MotionEvent.ACTION_UP, cx, cy);
        assertEquals(BLUE, px(cx, cy));
        longPress(cx, cy);
        // The positive button removes the sticker, leaving the red base at the centre.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        touch(MotionEvent.ACTION_UP, cx, cy);
        assertEquals(RED, px(cx, cy));
        a.onVerticalViewClick(null);
        // With the strip shown, a long press on a spot with no sticker hides it.
        longPress(cx + 50, cy);
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void saveWritesPictureWithStickersWhereTheyStand() throws Exception {
        addSticker(40, 20);
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 60, cy + 20);
        touch(MotionEvent.ACTION_UP, cx + 60, cy + 20);
        a.onSaveClick(null);
        // Saving finishes asynchronously; polls for the toast for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // Results go to a subfolder of the cut-out folder, named by 14 digits.
        File[] saved = new File(cuts, "MagicBackgroundImageFinal").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        Bitmap b = v.getBitmap();
        // The output matches the fitted bitmap, not the 200×100 file.
        assertEquals(b.getWidth(), out.getWidth());
        assertEquals(b.getHeight(), out.getHeight());
        // The sticker's centre moved 60 right and 20 down from the bitmap centre; 18 left...
        // within it is blue, 12 above is red, and the old centre is red again.
        int x = b.getWidth() / 2 + 60, y = b.getHeight() / 2 + 20;
        assertEquals(BLUE, out.getPixel(x + 18, y - 8));
        assertEquals(RED, out.getPixel(x, y - 12));
        assertEquals(RED, out.getPixel(x - 60, y - 20));
    }

    @Test
    public void bigCutOutIsFittedIntoPictureAndMovedTouchIsNoLongPress() throws Exception {
        addSticker(640, 40);
        // A 640-wide cut-out is scaled to fit, reaching x 1; being under 24 high, it leaves cy +
        // 12 red.
        assertEquals(BLUE, px(1, cy));
        assertEquals(RED, px(cx, cy + 12));
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx, cy + 40);
        // The finger moved 40 pixels before the long-press timeout, so no delete dialog appears
        // even after 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
