/*
 * Lists the PNG files directly inside MagicBackgroundEraser/MagicBackgroundImageFinal on external
 * storage as a grid of downscaled thumbnails, and opens PictureInsert with the tapped file's path.
 * The list is rebuilt from disk on every onResume, so files added or removed elsewhere show up
 * when the user returns. onCreate only sets the layout and runs the AdManager calls; all grid
 * setup happens in onResume. When no image decodes, the grid is hidden and the warning text is
 * shown instead.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.TextView;

import com.telvovel.autobackgroundremover.image.AdManager;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Gallery extends Activity {
    private static final String TAG = "MBE";
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutgrid);
        AdManager.getInstance().createInterstitial(this);
        AdManager.getInstance().loadAdmobAd();
        AdManager.getInstance().loadCylerenInterstitial(this);
        AdManager.getInstance().showCylerenAd();
    }

    /**
     * Replaces items with a new list each time instead of clearing it, so the adapter built in
     * onResume always gets a fresh list.
     */
    private void loadImages() {
        items = new ArrayList<ImageItem>();
        File extFolderFile = new File(Environment.getExternalStorageDirectory()
                + "/MagicBackgroundEraser/MagicBackgroundImageFinal");
        Log.v(TAG, "exist :" + extFolderFile.exists());
        if (extFolderFile.exists()) {
            FilenameFilter imgFileFilter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    // Case-insensitive, so both .png and .PNG match; listFiles is not recursive,
                    // so files in subfolders are skipped.
                    if (filename.toLowerCase().endsWith(".png")) {
                        return true;
                    } else
                        return false;
                }
            };

            File[] images = extFolderFile.listFiles(imgFileFilter);
            for (int i = 0; images != null && i < images.length; i++) {
                Options opt = new Options();
                // Decodes at a quarter of each dimension, e.g. a 2000x1600 file becomes a 500x400
                // thumbnail, about one sixteenth of the pixels.
                opt.inSampleSize = 4;
                Bitmap bitmapImage = null;
                try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(images[i]))) {
                    bitmapImage = BitmapFactory.decodeStream(in, null, opt);
                } catch (Exception e) {
                }
                // A file that can't be opened or decoded leaves bitmapImage null and is silently
                // left out of the grid.
                if (bitmapImage != null) {
                    // The filter guarantees a .png suffix, so lastIndexOf always finds a dot and
                    // this strips the extension.
                    String displayTitle = images[i].getName().substring(0,
                            images[i].getName().lastIndexOf("."));
                    // A 14-digit name in the yyyyMMddHHmmss pattern is recaptioned as month, day
                    // and 12-hour time. Any other name fails to parse and is shown as is.
                    try {
                        Date d = fileNameFormat.parse(displayTitle);
                        displayTitle = displayFormat.format(d);
                    } catch (ParseException e) {

                    }
                    items.add(new ImageItem(bitmapImage, displayTitle, images[i].getAbsolutePath()));
                }
            }

        }
    }

    private ArrayList items = new ArrayList();

    private static SimpleDateFormat displayFormat = new SimpleDateFormat(
            "MMM dd hh:mm aaa");

    /**
     * Parses the timestamp-style file names; displayFormat then turns the parsed date into the
     * grid caption.
     */
    private static DateFormat fileNameFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");
    private GridView gridView;
    AdView adView = null;


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        loadImages();

        gridView = findViewById(R.id.gridView);
        TextView tvWarn = findViewById(R.id.textWarn);
        // With no decodable images, the grid is hidden and the warning is shown, and this pass
        // sets no adapter or click listener.
        if (items.size() <= 0) {
            gridView.setVisibility(View.GONE);
            tvWarn.setVisibility(View.VISIBLE);
            return;
        }
        tvWarn.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // A new adapter is built on every resume from the freshly loaded items.
        adapter = new GridAdapter(this,
                R.layout.row_grid, items);

        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.v(TAG, "selected :" + position);
                Intent i = new Intent(Gallery.this, PictureInsert.class);
                // position indexes the same items list the adapter was built from, so it maps to
                // the tapped file.
                i.putExtra("imgPath", ((ImageItem) items.get(position)).getPath());
                startActivity(i);

            }
        });
    }
}
