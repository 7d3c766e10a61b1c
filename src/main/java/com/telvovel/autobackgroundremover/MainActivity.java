/*
 * Home screen that lets the user pick an image from the gallery for erasing or for pasting, and
 * opens the saved-image screens. The picker is started with a request code per purpose, and
 * onActivityResult uses that code to forward the chosen URI as an imguri extra to
 * ImageEraserActivity or PasteActivity. onCreate also records the display size in static fields
 * and runs the AdManager calls. The back key opens AppWall instead of just leaving.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import com.telvovel.autobackgroundremover.image.AdManager;

public class MainActivity extends Activity {
    private static final String TAG = "MBE";
    /**
     * Distinct request codes let onActivityResult tell the two picks apart.
     */
    private static final int RESULT_LOAD_IMAGE_ERASER = 123;
    private static final int RESULT_LOAD_IMAGE_PASTE = 124;
    private Uri selectedImageUri = null;
    /**
     * Static and package-visible, so other classes in the package can read the size recorded in
     * onCreate; both stay 0 until a MainActivity has been created.
     */
    static int screenWidth;
    static int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        AdManager.getInstance().scheduleAds(getApplicationContext(), this);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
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


    public void onClickEdit(View view) {
        startActivity(new Intent(MainActivity.this, GalleryEditorActivity.class));
    }

    public void onClickPickImage(View view) {
        // Shared handler for both pick buttons; any other view id is ignored.
        if (view.getId() == R.id.magiceraser) {
            pickImage(RESULT_LOAD_IMAGE_ERASER);
        } else if (view.getId() == R.id.pastephoto) {
            pickImage(RESULT_LOAD_IMAGE_PASTE);
        }
    }

    public void onHelp(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back replaces this screen with AppWall and finishes it, so the press is consumed rather
        // than closing the app directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AppWall.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pickImage(int reqCode) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data falls through both branches and does nothing.
        if (requestCode == RESULT_LOAD_IMAGE_ERASER && resultCode == RESULT_OK
                && null != data) {
            selectedImageUri = data.getData();
            editSelectedImage();
        } else if (requestCode == RESULT_LOAD_IMAGE_PASTE
                && resultCode == RESULT_OK && null != data) {
            selectedImageUri = data.getData();
            pasteSelectedImage();
        }
    }

    private void editSelectedImage() {
        String imgUri = selectedImageUri.toString();
        Log.v(TAG, "Erase :" + imgUri);
        Intent eraser = new Intent(this, ImageEraserActivity.class);
        eraser.putExtra("imguri", imgUri);
        // Mode create makes ImageEraserActivity start in auto mode and save to a new file.
        eraser.putExtra("mode", "create");
        startActivity(eraser);

    }

    private void pasteSelectedImage() {
        String imgUri = selectedImageUri.toString();
        Intent paster = new Intent(this, PasteActivity.class);
        paster.putExtra("imguri", imgUri);
        startActivity(paster);

    }

    public void onViewCreations(View view) {
        startActivity(new Intent(this, Gallery.class));
    }
}
