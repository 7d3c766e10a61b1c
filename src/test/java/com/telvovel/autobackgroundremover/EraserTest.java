/*
 * Drives the image eraser screen under Robolectric the way a user would: each test writes a
 * picture with picture(), opens the erase activity through open or openNew, then clicks buttons,
 * sends synthetic touches and reads pixels back. screen() maps image coordinates to view
 * coordinates, so tap and drag can aim at known image pixels whatever size the view has. open
 * replaces both activity and view, so every other helper must run after it. save() clicks save and
 * polls the main looper until a toast appears, then expects exactly one file in folder. setUp
 * points the ad view at a local test server, and tearDown closes it after each test.
 */
package com.telvovel.autobackgroundremover;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyleren.android.ads.api.CylerenAdView;
import com.telvovel.autobackgroundremover.customviews.EraseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import testsupport.TestServer;

/** The eraser as a user runs it: open, auto, manual and zoom modes, save. */
@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * Opaque colours drawn by picture(); a pixel cleared by the eraser reads as 0, so assertions
     * compare against these or against 0 or alpha 0.
     */
    static final int RED = Color.RED, WHITE = Color.WHITE;
    TestServer server;
    ImageEraserActivity activity;
    EraseView view;
    /**
     * Folder that saved cut-outs are expected in; save() asserts it holds exactly one file, so
     * pictures to open are written to its parent instead.
     */
    File folder = new File(Environment.getExternalStorageDirectory(), "MagicBackgroundEraser");

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Sends the ad view's requests to the local test server while the activities under test
        // run.
        CylerenAdView.adServerUrl = server.url("/ad");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A w×h white PNG with a red square from w/4 to 3w/4 (across) and h/4 to 3h/4 (down) and a white dot in its middle. */
    static File picture(File file, int w, int h) throws Exception {
        // ARGB_8888 keeps an alpha channel, so cleared pixels stay distinguishable from white and
        // exact colour compares work.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(WHITE);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(RED);
        // For 200×100 the red square spans x 50 to 150 and y 25 to 75; the 4×4 white dot from (98,
        // 48) to (102, 52) is white yet enclosed by red, so it is not connected to the white
        // border.
        c.drawRect(w / 4, h / 4, 3 * w / 4, 3 * h / 4, p);
        p.setColor(WHITE);
        c.drawRect(w / 2 - 2, h / 2 - 2, w / 2 + 2, h / 2 + 2, p);
        // The storage folder may not exist yet in a fresh test environment.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels equal the drawn colours exactly.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    void open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idling then runs
        // work posted to the main looper, so the view is laid out and has its bitmap before any
        // test reads it.
        activity = Robolectric.buildActivity(ImageEraserActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        view = activity.findViewById(R.id.eraseView);
    }

    void openNew(int w, int h) throws Exception {
        // The "create" mode with an "imguri" extra is the intent a fresh pick produces; the file
        // sits outside folder so it never counts as a saved result.
        File f = picture(new File(folder.getParentFile(), "pick.png"), w, h);
        open(new Intent().putExtra("imguri", Uri.fromFile(f).toString()).putExtra("mode", "create"));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Runs anything the click posted to the main looper before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** The view point showing image point (x, y), the picture being fitted and centred. */
    float[] screen(float x, float y) {
        Bitmap b = view.getErasedBitmap();
        // Uses the smaller ratio so the whole bitmap fits; e.g. a 320-wide view with a 200×100
        // bitmap gives s = 1.6, and image x 5 lands at view x 8 plus the centring margin.
        float s = Math.min((float) view.getWidth() / b.getWidth(), (float) view.getHeight() / b.getHeight());
        return new float[]{(view.getWidth() - b.getWidth() * s) / 2 + x * s, (view.getHeight() - b.getHeight() * s) / 2 + y * s};
    }

    /** Sends a touch with one pointer per (x, y) pair. */
    void touch(int action, float... xy) {
        // A trailing odd value would be ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n-1 in order, matching the pointer index 1 that the zoom test
            // puts into its pointer-down action.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Times, meta state, buttons, device, edge flags, source and flags are all 0 and precision
        // is 1; dispatching through the view runs its touch handling as for real input.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void tap(float x, float y) {
        float[] p = screen(x, y);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
    }

    /**
     * One move straight to the end point, so the view sees a single segment along image row y.
     */
    void drag(float x1, float x2, float y) {
        float[] a = screen(x1, y), b = screen(x2, y);
        touch(MotionEvent.ACTION_DOWN, a);
        touch(MotionEvent.ACTION_MOVE, b);
        touch(MotionEvent.ACTION_UP, b);
    }

    int pixel(int x, int y) {
        // Reads the image bitmap itself, not the drawn view, so zoom transforms do not affect the
        // result.
        return view.getErasedBitmap().getPixel(x, y);
    }

    /** Saves, waits until the user is told, and returns the one file in the folder. */
    File save() throws Exception {
        // Clears any earlier toast so the wait below cannot end early.
        ShadowToast.reset();
        click(R.id.btnSave);
        // Saving may finish off the main thread; polls up to 500 times 10 ms, idling the looper
        // each time so a posted toast can appear.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void pickedPictureOpensInAutoModeAtViewSize() throws Exception {
        File f = picture(new File(folder.getParentFile(), "big.png"), 1600, 1600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.magiceraser).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The picker request is captured, not run; receiveResult then hands the chosen file back
        // to MainActivity, which starts the eraser.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        open(shadow.getNextStartedActivity());

        Bitmap shown = view.getErasedBitmap();
        int side = Math.max(view.getWidth(), view.getHeight());
        // The shown bitmap is scaled to the view's larger side: for an 800-high view the width
        // must lie in 800 to 1599, so the 1600-wide picture must have been reduced.
        assertTrue(shown.getWidth() + " for " + side, shown.getWidth() >= side && shown.getWidth() < 2 * side);
        assertTrue(shown.isMutable());
        // A dialog exists from loading and must be dismissed once the picture is shown; a hidden
        // brush bar marks auto mode.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekBarBrushSize).getVisibility());
    }

    @Test
    public void autoTapClearsConnectedBackgroundWithUndoRedo() throws Exception {
        openNew(200, 100);
        // The white border is one connected region, so a tap at (5, 5) clears the far corner (195,
        // 95) too, while the red square and the white dot it encloses stay.
        tap(5, 5);
        assertEquals(0, pixel(5, 5));
        assertEquals(0, pixel(195, 95));
        assertEquals(RED, pixel(60, 30));
        assertEquals(WHITE, pixel(100, 50));
        click(R.id.btnUndo);
        assertEquals(WHITE, pixel(5, 5));
        click(R.id.btnRedo);
        assertEquals(0, pixel(5, 5));
    }

    @Test
    public void manualDragClearsBrushWidePathWithUndoRedo() throws Exception {
        openNew(200, 100);
        // Manual mode shows the brush size bar that auto mode hides.
        click(R.id.buttonManual);
        SeekBar bar = activity.findViewById(R.id.seekBarBrushSize);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(3);
        drag(20, 180, 10);
        // brush 5 on screen, 5 / 1.6 image pixels
        assertEquals(0, Color.alpha(pixel(100, 10)));
        // Row 14 is 4 image pixels from the stroke, beyond the small brush's reach.
        assertEquals(WHITE, pixel(100, 14));
        bar.setProgress(20);
        drag(20, 180, 60);
        // brush 40 on screen, radius 12.5 image pixels
        assertEquals(0, Color.alpha(pixel(60, 69)));
        assertEquals(RED, pixel(60, 74));
        // Each undo removes only the latest stroke, so the first stroke's clearing survives the
        // first undo; two redos reapply both.
        click(R.id.btnUndo);
        assertEquals(RED, pixel(60, 69));
        assertEquals(0, Color.alpha(pixel(100, 10)));
        click(R.id.btnUndo);
        assertEquals(WHITE, pixel(100, 10));
        click(R.id.btnRedo);
        click(R.id.btnRedo);
        assertEquals(0, Color.alpha(pixel(100, 10)));
        assertEquals(0, Color.alpha(pixel(60, 69)));
    }

    /** First x and count of the red pixels on row y of the view as drawn. */
    int[] redRun(float y) {
        // Renders the view into a fresh bitmap so pan, scale and turn show up, unlike pixel().
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int first = -1, count = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            // Exact matching skips blended edge pixels; the count spans the whole row, and image
            // row 40 passes above the white dot, so the run is unbroken.
            if (shot.getPixel(x, (int) y) == RED) {
                first = first < 0 ? x : first;
                count++;
            }
        }
        return new int[]{first, count};
    }

    @Test
    public void zoomMovesScalesAndTurnsOnScreenOnlyAndSaveRotates() throws Exception {
        openNew(200, 100);
        // Unmodifiable copy to prove later that zooming never edits the image.
        Bitmap before = view.getErasedBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(R.id.buttonZoom);
        for (int id : new int[]{R.id.btnUndo, R.id.btnRedo, R.id.btnSave}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        // Image row 40 crosses the red square above the white dot.
        float[] p = screen(100, 40);
        float x = p[0], y = p[1];
        int[] run = redRun(y);
        // The red square is 100 image pixels wide, 160 view pixels at the fitted scale of 1.6.
        assertEquals(160, run[1], 2);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // One finger moving 30 view pixels pans the picture by the same amount.
        touch(MotionEvent.ACTION_MOVE, x + 30, y);
        touch(MotionEvent.ACTION_UP, x + 30, y);
        assertEquals(run[0] + 30, redRun(y)[0], 1);
        x += 30;
        // Encodes a pointer-down for pointer index 1 into the action.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, x - 20, y);
        touch(second, x - 20, y, x + 20, y);
        // Fingers going from 40 to 60 pixels apart scale by 1.5, so 160 red pixels become 240;
        // they stay level, so the angle stays 0.
        touch(MotionEvent.ACTION_MOVE, x - 30, y, x + 30, y);
        assertEquals(240, redRun(y)[1], 2);
        assertEquals(0, view.getRotationAngle(), 0.01);
        // The finger line turns from horizontal to vertical about the same centre, a 90° turn,
        // with the 60-pixel spread and so the scale unchanged.
        touch(MotionEvent.ACTION_MOVE, x, y - 30, x, y + 30);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 30, x, y + 30);
        touch(MotionEvent.ACTION_UP, x, y - 30);
        assertEquals(90, view.getRotationAngle(), 0.01);
        // Zooming changed only the display, not the bitmap.
        assertTrue(before.sameAs(view.getErasedBitmap()));

        // Leaves zoom mode before saving.
        click(R.id.buttonManual);
        Bitmap saved = BitmapFactory.decodeFile(save().getPath());
        // The saved file is turned by the view's 90° rotation although the bitmap was not; the red
        // square lands at x 25 to 75 and y 50 to 150 whichever way it turns, so (50, 70) is red.
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertEquals(RED, saved.getPixel(50, 70));
        assertEquals(WHITE, saved.getPixel(5, 5));
    }

    @Test
    public void saveWritesNewFileThenEditOverwritesIt() throws Exception {
        openNew(200, 100);
        tap(5, 5);
        long start = System.currentTimeMillis();
        File file = save();
        // The saved name is a millisecond timestamp taken during the save.
        long stamp = Long.parseLong(file.getName().replace(".png", ""));
        assertTrue(stamp >= start && stamp <= System.currentTimeMillis());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(0, saved.getPixel(5, 5));
        assertEquals(RED, saved.getPixel(60, 30));
        assertEquals(WHITE, saved.getPixel(100, 50));

        // Edit mode opens a saved file by path and starts in manual mode, as the visible brush bar
        // shows.
        open(new Intent().putExtra("imgpath", file.getPath()).putExtra("mode", "edit"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBarBrushSize).getVisibility());
        drag(20, 180, 60);
        // Saving an edit overwrites the opened file, so folder still holds one file and it is the
        // same one; the earlier cleared corner stays transparent.
        assertEquals(file, save());
        saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(0, saved.getPixel(5, 5));
        assertEquals(0, saved.getPixel(60, 60));
        assertEquals(RED, saved.getPixel(60, 30));
    }

    @Test
    public void editorGalleryListsOpensAndDeletesCutOuts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no cut-outs yet, the gallery shows its warning text and hides the grid.
        main.onClickEdit(null);
        GalleryEditorActivity gallery = Robolectric.buildActivity(
                GalleryEditorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());

        File first = picture(new File(folder, "1500000000000.png"), 40, 40);
        picture(new File(folder, "1600000000000.png"), 40, 40);
        gallery = Robolectric.buildActivity(GalleryEditorActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getChildCount());
        // Titles are the file-name timestamps formatted in the default locale and time zone; a set
        // is compared because the listing order is not checked.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd hh:mm aaa");
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList(format.format(new Date(1500000000000L)),
                format.format(new Date(1600000000000L)))), titles);

        // Finds which grid position holds the first file, since order is not fixed.
        int at = ((ImageItem) grid.getItemAtPosition(0)).getPath().equals(first.getPath()) ? 0 : 1;
        grid.performItemClick(grid.getChildAt(at), at, at);
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("mode"));
        open(edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBarBrushSize).getVisibility());
        // The gallery opens the cut-out at its own 40-pixel width.
        assertEquals(40, view.getErasedBitmap().getWidth());

        View cell = grid.getChildAt(at);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the tap and long-press timeouts with the finger down makes the press a long
        // press; the later up must then start no editor.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(gallery).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete File ?", shadowOf(dialog).getTitle());
        // Confirming the dialog deletes the file and leaves one entry in the adapter.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
