/*
 * Runs the saved-pictures gallery, the editor gallery and the picture view through Robolectric as
 * a user would, with a local TestServer as the ad server. Pictures are written into the gallery's
 * folder with timestamp names. The tests check the empty state, the date titles, opening a
 * picture, sharing it and deleting it, plus the empty state when the folder cannot be listed.
 */
package com.telvovel.autobackgroundremover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyleren.android.ads.api.CylerenAdView;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import testsupport.TestServer;

/** The creations gallery and the picture view, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class CreationsGalleryTest {
    TestServer server;
    File dir;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Ad views on these screens request from the local server.
        CylerenAdView.adServerUrl = server.url("/ad");
        // The folder the gallery lists saved pictures from.
        dir = new File(Environment.getExternalStorageDirectory(), "MagicBackgroundEraser/MagicBackgroundImageFinal");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void galleryListsSavedPicturesByDateAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This entry point starts the gallery.
        main.onViewCreations(null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), open.getComponent().getClassName());
        Gallery g = Robolectric.buildActivity(Gallery.class, open).setup().get();
        // With no pictures, the warning is shown and the grid is hidden.
        assertEquals(View.VISIBLE, g.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.gridView).getVisibility());

        // File names are timestamps in yyyyMMddHHmmss form.
        PasteTest.png(new File(dir, "20240102030405.png"), 8, 8, Color.RED);
        PasteTest.png(new File(dir, "20231224180000.png"), 8, 8, Color.BLUE);
        // The gallery is rebuilt from the same intent so it lists the folder again.
        g = Robolectric.buildActivity(Gallery.class, open).setup().get();
        assertEquals(View.GONE, g.findViewById(R.id.textWarn).getVisibility());
        GridView grid = g.findViewById(R.id.gridView);
        Set<String> titles = new HashSet<>();
        // Titles are collected into a set, so their order in the grid is not checked here.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((ImageItem) grid.getAdapter().getItem(i)).getName());
        }
        // 20240102030405 shows as "Jan 02 03:04 AM", and 20231224180000 (18:00) as "Dec 24 06:00
        // PM".
        assertEquals(new HashSet<>(Arrays.asList("Jan 02 03:04 AM", "Dec 24 06:00 PM")), titles);
        // Clicking position 1 opens the picture view with that item's path as imgPath.
        grid.performItemClick(null, 1, 1);
        Intent pic = shadowOf(g).getNextStartedActivity();
        assertEquals(PictureInsert.class.getName(), pic.getComponent().getClassName());
        assertEquals(((ImageItem) grid.getAdapter().getItem(1)).getPath(), pic.getStringExtra("imgPath"));
    }

    @Test
    public void galleriesShowEmptyWhenTheirFolderCannotBeListed() throws Exception {
        // The folder path is made a plain file, so listing it fails and the gallery shows the
        // warning.
        dir.getParentFile().mkdirs();
        dir.createNewFile();
        Gallery g = Robolectric.buildActivity(Gallery.class).setup().get();
        assertEquals(View.VISIBLE, g.findViewById(R.id.textWarn).getVisibility());
        // The parent folder is then replaced by a plain file, and the editor gallery also shows
        // the warning.
        dir.delete();
        dir.getParentFile().delete();
        dir.getParentFile().createNewFile();
        GalleryEditorActivity e = Robolectric.buildActivity(GalleryEditorActivity.class).setup().get();
        assertEquals(View.VISIBLE, e.findViewById(R.id.textWarn).getVisibility());
    }

    @Test
    public void pictureViewShowsSharesAndDeletes() throws Exception {
        File f = PasteTest.png(new File(dir, "20240102030405.png"), 8, 8, Color.BLUE);
        PictureInsert p = Robolectric.buildActivity(PictureInsert.class,
                new Intent().putExtra("imgPath", f.getPath())).setup().get();
        ImageView image = p.findViewById(R.id.imageview_showimage);
        // The view shows the file's contents: its centre pixel is blue.
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(4, 4));

        // Sharing opens a chooser around a SEND intent of type image/png, with the file's URI as
        // the stream.
        p.onShare(null);
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete asks for confirmation; accepting removes the file, shows "Deleted" and finishes
        // the view.
        p.onDelete(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }
}
