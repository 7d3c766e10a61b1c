/*
 * Shows the PNG files saved directly in MagicBackgroundEraser on external storage as a grid. A tap
 * opens ImageEraserActivity in edit mode, and a long press offers to delete the file. refreshGrid
 * reloads the folder and rebuilds the adapter and both listeners; it runs on every onResume and
 * again after each successful delete, so the grid mirrors the folder. File names are expected to
 * be epoch-millisecond numbers, as written by ImageEraserActivity's save, and are shown as a
 * formatted date.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovel.autobackgroundremover.image.AdManager;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity to show the user created images.<br />
 * User can edit an image by clicking on it.
 */
public class GalleryEditorActivity extends Activity {

    private static final String TAG = "MBE";
    private ImageListAdapter adapter;

    /**
     * Formats the millisecond timestamp parsed from each file name into the caption.
     */
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat(
            "MMM dd hh:mm aaa");
    private GridView gridView;
    private ArrayList items = new ArrayList();
    AdView adView = null;
    TextView emptyView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.editgrid);
        // Views are looked up once here because refreshGrid runs many times.
        gridView = findViewById(R.id.gridView);
        emptyView = findViewById(R.id.textWarn);
        AdManager.getInstance().createInterstitial(this);
        AdManager.getInstance().loadAdmobAd();
        AdManager.getInstance().pauseAds(this);
        AdManager.getInstance().resumeAds(this);
        AdManager.getInstance().initSelneniaSdk(this);
        AdManager.getInstance().startSelneniaAds(this);
        AdManager.getInstance().loadCylerenInterstitial(this);
        AdManager.getInstance().showCylerenAd();
        AdManager.getInstance().initAvocarrot(this);
    }

    private void loadImages() {
        // A new list on each call, so a refresh after a delete doesn't append duplicates of the
        // files already shown.
        items = new ArrayList<>();
        // Only files directly in this folder are listed. The MagicBackgroundImageFinal subfolder
        // read by Gallery is not included, because listFiles isn't recursive.
        File extFolderFile = new File(Environment.getExternalStorageDirectory() + File.separator
                + "MagicBackgroundEraser");
        Log.v(TAG, "exist :" + extFolderFile.exists());
        if (extFolderFile.exists()) {
            FilenameFilter imgFileFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.toLowerCase().endsWith(".png")) {
                        return true;
                    } else
                        return false;
                }
            };
            File[] images = extFolderFile.listFiles(imgFileFilter);
            for (int i = 0; images != null && i < images.length; i++) {
                Options opt = new Options();
                // Half of each dimension, e.g. 2000x1600 decodes to 1000x800, larger than
                // Gallery's quarter-size thumbnails.
                opt.inSampleSize = 2;
                Bitmap bitmapImage = null;
                try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(images[i]))) {
                    bitmapImage = BitmapFactory.decodeStream(in, null, opt);
                } catch (Exception e) {

                }

                // Files that fail to open or decode are skipped without notice.
                if (bitmapImage != null) {
                    String displayTitle = images[i].getName().substring(0,
                            images[i].getName().lastIndexOf("."));
                    try {
                        // A name written by onSaveClick, the digits of System.currentTimeMillis(),
                        // parses as epoch millis. A non-numeric or overflowing name throws, and
                        // the name without its extension is kept as the caption.
                        Date fileNameDate = new Date(Long.parseLong(displayTitle));
                        displayTitle = displayFormat.format(fileNameDate);
                    } catch (Exception e) {

                    }
                    items.add(new ImageItem(bitmapImage, displayTitle, images[i].getAbsolutePath()));
                }
            }
        }
    }

    private void refreshGrid() {
        loadImages();
        Log.v(TAG, "Total Items = " + items.size());
        // When nothing decodes, the grid and its earlier listeners are left as they were but
        // hidden, and emptyView is shown instead.
        if (items.size() <= 0) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        adapter = new ImageListAdapter(this,
                R.layout.row_grid, items);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.v(TAG, "selected :"
                        + Uri.fromFile(new File(((ImageItem) items.get(position))
                        .getPath())).toString());
                Intent i = new Intent(GalleryEditorActivity.this, ImageEraserActivity.class);
                // Key imgpath with mode edit makes ImageEraserActivity start in manual mode and
                // later save back over this same path.
                i.putExtra("imgpath", ((ImageItem) items.get(position)).getPath());
                i.putExtra("mode", "edit");
                startActivity(i);
            }
        });
        gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                new AlertDialog.Builder(GalleryEditorActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Delete File ?")
                        .setMessage("Are you sure you want to delete the file?").setPositiveButton("Yes", new DeleteClickListener(position))
                        .setNegativeButton("No", null).show();

                // Returning true consumes the long press, so the normal item click doesn't also
                // fire.
                return true;
            }

            // Captures the position at long-press time; the file deleted is whatever items holds
            // at that index when Yes is tapped.
            class DeleteClickListener implements DialogInterface.OnClickListener {
                private final int position;

                DeleteClickListener(int deletePos) {
                    position = deletePos;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File file = new File(((ImageItem) items.get(position)).getPath());
                    // The grid is reloaded and a toast shown only on a successful delete; if
                    // delete returns false, nothing visible happens.
                    if (file.delete()) {
                        refreshGrid();
                        Toast.makeText(GalleryEditorActivity.this, "Photo Deleted", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGrid();
    }
}
