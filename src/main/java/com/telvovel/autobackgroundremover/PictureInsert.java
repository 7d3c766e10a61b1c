/*
 * Shows one saved image, read from the file path in the "imgPath" extra, and lets the user share
 * or delete that file. The display, share and delete actions all use the imagePath field, which
 * onCreate sets before any button can be pressed. Startup also runs the shared AdManager ad setup.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.telvovel.autobackgroundremover.image.AdManager;

import java.io.File;

public class PictureInsert extends Activity {

    private ImageView imageView;
    String imagePath;
    private static final String TAG = "MBE";
    AdView adView = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pasteimagescreen);

        imageView = findViewById(R.id.imageview_showimage);
        imagePath = getIntent().getStringExtra("imgPath");

        // decodeFile returns null when the file is missing or cannot be decoded, and the view then
        // shows nothing; otherwise the image is decoded at full size.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        imageView.invalidate();

        // Runs the shared ad setup in order: interstitial create and load, pause then resume, two
        // further SDK start calls, a second interstitial load and show, and one more
        // initialisation.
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
    }

    public void onShare(View v) {
        try {
            // Sends the file as a file-scheme Uri stream typed image/png through a chooser; any
            // exception is only logged, so a failed share shows the user nothing.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/png");

            Uri bmpUri = Uri.fromFile(new File(imagePath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity(Intent.createChooser(shareIntent,
                    "Magic Background Eraser"));

        } catch (Exception e) {
            Log.v(TAG, "Error sharing photo");
        }
    }

    public void onDelete(View v) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Delete File ?")
                .setMessage(
                        "Are you sure you want to delete the file?. You will lose it permanently.")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {

                                // File.delete returns false when the file is missing or cannot be
                                // removed, and only a true result shows the toast.
                                boolean result = new File(imagePath).delete();
                                if (result) {
                                    Toast.makeText(PictureInsert.this,
                                            "Deleted", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                // The screen closes after Yes whether or not the delete succeeded;
                                // No has a null listener and just dismisses the dialog.
                                PictureInsert.this.finish();
                            }
                        }).setNegativeButton("No", null).show();
    }

}
