/*
 * Hosts an EraseView that removes the background from one picked or saved image, with three
 * exclusive modes: auto, manual with a brush size, and zoom. onCreate reads either an imguri or an
 * imgpath extra, and starts in manual mode only when mode is edit. The bitmap is decoded later, in
 * onImageLoaded, when EraseView calls back through LoadListener, and the progress dialog shown in
 * onCreate is dismissed there. Saving rotates the erased result by the view's rotation angle and
 * hands it to BitmapSaveTask, writing back to imagePath or to a new timestamp-named PNG.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.telvovel.autobackgroundremover.listener.LoadListener;
import com.telvovel.autobackgroundremover.customviews.EraseView;
import com.telvovel.autobackgroundremover.image.AdManager;
import com.telvovel.autobackgroundremover.image.AppUtils;
import com.telvovel.autobackgroundremover.image.BitmapSaveTask;
import com.telvovel.autobackgroundremover.image.BitmapUtils;

import java.io.File;

public class ImageEraserActivity extends Activity implements LoadListener {

    private EraseView eraseView;
    private ImageView btnUndo;
    private ImageView btnRedo;
    /**
     * Holds the decoded source image; it is recycled in onDestroy.
     */
    private Bitmap bitmap = null;
    private ImageView btnSave;

    /**
     * At most one of imagePath and imageUri comes from the intent. imagePath is also set by the
     * first save, so later saves reuse the same file.
     */
    private String imagePath = null;
    private Uri imageUri = null;
    private String imageUriString = null;

    private SeekBar brushSizeBar;
    private ProgressDialog progressDialog;

    /**
     * Auto mode shows undo, redo and save but hides the brush slider; zoom is turned off first.
     */
    private void enterAutoMode(int id) {
        eraseView.setZoom(false);
        eraseView.setAutoMode(true);
        brushSizeBar.setVisibility(View.INVISIBLE);
        btnUndo.setVisibility(View.VISIBLE);
        btnRedo.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        Toast.makeText(ImageEraserActivity.this, "Auto Mode", Toast.LENGTH_SHORT)
                .show();
        highlightModeButton(id);
    }

    private void enterManualMode(int id) {
        eraseView.setZoom(false);
        eraseView.setAutoMode(false);
        brushSizeBar.setVisibility(View.VISIBLE);
        highlightModeButton(id);
        btnUndo.setVisibility(View.VISIBLE);
        btnRedo.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        eraseView.invalidate();
        Toast.makeText(ImageEraserActivity.this, "Manual Mode",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Zoom mode hides all editing controls, so undo, redo and save can't be used until another
     * mode is chosen.
     */
    private void enterZoomMode(int id) {
        brushSizeBar.setVisibility(View.INVISIBLE);
        btnUndo.setVisibility(View.INVISIBLE);
        btnRedo.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.INVISIBLE);
        highlightModeButton(id);
        eraseView.setZoom(true);
        eraseView.setAutoMode(false);
        eraseView.invalidate();
        Toast.makeText(ImageEraserActivity.this, "Zoom Mode", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Sets the selected drawable on the chosen button and the plain drawable on the other two,
     * keeping exactly one highlighted; an unknown id changes nothing.
     */
    private void highlightModeButton(int id) {
        switch (id) {
            case R.id.buttonAuto:
                ((ImageView) findViewById(id))
                        .setImageResource(R.drawable.autoeraserbuttonselected);
                ((ImageView) findViewById(R.id.buttonManual))
                        .setImageResource(R.drawable.manualeraserbutton);
                ((ImageView) findViewById(R.id.buttonZoom))
                        .setImageResource(R.drawable.zoomeraserbutton);
                break;

            case R.id.buttonManual:
                ((ImageView) findViewById(R.id.buttonAuto))
                        .setImageResource(R.drawable.autoeraserbutton);
                ((ImageView) findViewById(id))
                        .setImageResource(R.drawable.manualeraserbuttonselected);
                ((ImageView) findViewById(R.id.buttonZoom))
                        .setImageResource(R.drawable.zoomeraserbutton);
                break;

            case R.id.buttonZoom:
                ((ImageView) findViewById(R.id.buttonAuto))
                        .setImageResource(R.drawable.autoeraserbutton);
                ((ImageView) findViewById(id))
                        .setImageResource(R.drawable.zoomeraserbuttonselected);
                ((ImageView) findViewById(R.id.buttonManual))
                        .setImageResource(R.drawable.manualeraserbutton);
                break;

            default:
                break;
        }
    }

    /**
     * Rotates about the origin, then createBitmap fits the result into its bounding box. For
     * example, a 400x300 bitmap rotated by 90 becomes 300x400, with filtering for smoother edges
     * at other angles.
     */
    public Bitmap rotateBitmap(Bitmap src, float degree) {

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }

    @Override
    public void onImageLoaded() {

        progressDialog.dismiss();

        // Targets eraseView's width and height at the time of the callback, and passes both
        // imageUri and imagePath, one of which is normally null, to the decoder.
        Bitmap sourceBitmap = BitmapUtils.decodeSampledBitmap(this,
                eraseView.getWidth(), eraseView.getHeight(), true, imageUri,
                imagePath);
        try {
            bitmap = sourceBitmap;
            eraseView.setPickedBitmap(bitmap);
        } catch (OutOfMemoryError ex) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
            return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_erase);


        AdManager.getInstance().createInterstitial(this);
        AdManager.getInstance().loadAdmobAd();

        AdManager.getInstance().loadCylerenInterstitial(this);
        AdManager.getInstance().showCylerenAd();
        AdManager.getInstance().initAvocarrot(this);

        AppUtils.applyTranslateTransition(ImageEraserActivity.this);

        eraseView = findViewById(R.id.eraseView);
        eraseView.setLoadListener(this);

        btnUndo = findViewById(R.id.btnUndo);
        btnRedo = findViewById(R.id.btnRedo);
        btnSave = findViewById(R.id.btnSave);
        brushSizeBar = findViewById(R.id.seekBarBrushSize);

        // Set before the listener is attached, so this initial value isn't passed on to eraseView
        // here.
        brushSizeBar.setProgress(10);
        brushSizeBar.setMax(50);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            brushSizeBar.setThumbOffset(0);
        else
            brushSizeBar.setThumbOffset(3);

        brushSizeBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // brush size never goes below 5
                        if (progress < 6) {
                            // Progress 0 to 5 all give size 5, while 6 already gives 12, so sizes
                            // 6 to 11 are skipped; the top of the 0 to 50 range gives 100.
                            eraseView.setBrushSize(5);
                        } else {
                            eraseView.setBrushSize(progress * 2);
                        }
                    }
                });

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }

        Intent intent = getIntent();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_image));
        progressDialog.show();
        // imguri wins if both extras are present. MainActivity sends imguri for a freshly picked
        // image, and GalleryEditorActivity sends imgpath for a saved one.
        if (intent != null && intent.hasExtra("imguri")) {
            imageUriString = intent.getStringExtra("imguri");
            imageUri = Uri.parse(imageUriString);
        } else if (intent != null && intent.hasExtra("imgpath")) {
            imagePath = intent.getStringExtra("imgpath");
        }
        // Only mode edit starts in manual mode; a missing or different mode, such as create from
        // MainActivity, starts in auto mode.
        if (intent != null && intent.hasExtra("mode")
                && intent.getStringExtra("mode").equals("edit")) {
            enterManualMode(R.id.buttonManual);
        } else {
            enterAutoMode(R.id.buttonAuto);
        }
    }

    @Override
    protected void onDestroy() {

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        if (eraseView != null) {
            eraseView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppUtils.applyScaleTransition(ImageEraserActivity.this);
        super.onPause();
    }

    public void onRedoClick(View view) {
        eraseView.redo();
    }

    public void onSaveClick(View view) {


        // A picked image has no file path, so the first save creates MagicBackgroundEraser and
        // names the file from the current millis, which GalleryEditorActivity later parses back
        // into a date. In edit mode the original file is overwritten.
        if (imagePath == null) {
            File newFile = new File(Environment.getExternalStorageDirectory()
                    + "/MagicBackgroundEraser/");
            if (!newFile.exists())
                newFile.mkdirs();
            File outputFile = new File(newFile, System.currentTimeMillis() + ".png");
            imagePath = outputFile.getPath();
        }
        // The erased bitmap is rotated by eraseView's rotation angle before it is handed to
        // BitmapSaveTask with the target path.
        BitmapSaveTask sBitmapSaveTask = new BitmapSaveTask(this, rotateBitmap(eraseView.getErasedBitmap(), eraseView.getRotationAngle()), imagePath);
        sBitmapSaveTask.execute();
    }

    /**
     * Shared click handler for the three mode buttons, dispatched on the clicked view's id.
     */
    public void onToggledClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.buttonAuto:
                enterAutoMode(id);
                break;
            case R.id.buttonManual:
                enterManualMode(id);
                break;
            case R.id.buttonZoom:
                enterZoomMode(id);
                break;
            default:
                break;
        }
    }

    public void onUndoClick(View view) {
        eraseView.undo();
    }
}
