/*
 * Lets the user place saved cut-out images as stickers over a background photo and save the
 * result. The background Uri comes in the "imguri" extra and is decoded only after the sticker
 * view has been laid out, so its size is known. refreshBubbles fills a bottom bar from image files
 * in a fixed external-storage folder and passes this activity as the listener, so a tap returns
 * through onImageSelected and loadBitmap adds that image as a sticker. Long-pressing a sticker
 * stores it in selectedSticker for the delete dialog, and saving hands the sticker view to
 * DrawingSaveTask.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.telvovel.autobackgroundremover.customviews.StickerView;
import com.telvovel.autobackgroundremover.listener.ImagePathListener;
import com.telvovel.autobackgroundremover.sticker.StickerPayload;
import com.telvovel.autobackgroundremover.sticker.touch.TouchPoint;
import com.telvovel.autobackgroundremover.image.AdManager;
import com.telvovel.autobackgroundremover.image.AppUtils;
import com.telvovel.autobackgroundremover.image.BitmapScaler;
import com.telvovel.autobackgroundremover.image.BitmapUtils;
import com.telvovel.autobackgroundremover.image.BottomBarHelper;
import com.telvovel.autobackgroundremover.image.DrawingSaveTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PasteActivity extends Activity implements ImagePathListener {

    /**
     * Played each time the saved-image panel is hidden; it is loaded in onCreate before setupViews
     * registers the listeners that use it.
     */
    Animation slideAnim;

    private Intent intent;
    private Uri imageUri;
    private String imageUriString;
    /**
     * Reset by refreshBubbles on every resume; onVerticalViewClick reads its size to decide
     * whether the panel may open.
     */
    ArrayList imageFiles;

    ScrollView erasedScroll;
    /**
     * Holds the image decoded last: first the background, then after loadBitmap the newest
     * sticker; onDestroy recycles whichever it refers to at that point.
     */
    private Bitmap bitmap;
    private StickerView stickerView;
    /**
     * Carries the long-pressed sticker from the long-click listener to the dialog's Yes button.
     */
    private StickerPayload selectedSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        intent = getIntent();

        setContentView(R.layout.activity_paste);
        AppUtils.applyTranslateTransition(PasteActivity.this);
        slideAnim = AnimationUtils.loadAnimation(this,
                R.anim.bottom_to_up_anim);

        setupViews();

        // Runs the shared AdManager setup in a fixed order: create and load an interstitial, pause
        // then resume ads, load and show a second interstitial, then initialise one more ad
        // source.
        AdManager.getInstance().createInterstitial(this);
        AdManager.getInstance().loadAdmobAd();

        AdManager.getInstance().pauseAds(this);
        AdManager.getInstance().resumeAds(this);

        AdManager.getInstance().loadCylerenInterstitial(this);
        AdManager.getInstance().showCylerenAd();

        AdManager.getInstance().initAvocarrot(this);
    }


    /* Called when the Activity is onDestroy */
    @Override
    protected void onDestroy() {
        // Recycling releases the decoded pixels before the activity goes away; the null check
        // skips this when no image was ever loaded.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        super.onDestroy();
    }

    /* Called when layout is clicked */
    public void onMenuClick(View view) {
    }

    /* Called when the save button is clicked. */
    public void onSaveClick(View view) {
        saveImage();
    }

    @Override
    protected void onPause() {
        // The exit transition is applied before super.onPause runs.
        AppUtils.applyScaleTransition(PasteActivity.this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the folder on each resume makes files saved while this screen was hidden show
        // up in the bottom bar.
        refreshBubbles();
    }

    /* This method is to find corresponding view from resource file. */
    private void setupViews() {
        stickerView = findViewById(R.id.stickerView);
        erasedScroll = findViewById(R.id.vertical_scrl_Erased_photo);

        // The view's width and height are zero until its first layout, so decoding waits for this
        // callback; the listener removes itself at once so the background is loaded only once, not
        // on every later layout pass.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        stickerView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        if (intent != null) {
                            imageUriString = intent.getStringExtra("imguri");
                            // A missing "imguri" extra leaves imageUriString null, and Uri.parse then
                            // throws a NullPointerException, which this catch does not handle.
                            imageUri = Uri.parse(imageUriString);

                            try {

                                // Decodes the Uri with sampling sized to the view's current width
                                // and height, which keeps a large photo from being loaded at full
                                // resolution.
                                bitmap = BitmapUtils.decodeSampledBitmap(
                                        PasteActivity.this,
                                        stickerView.getWidth(),
                                        stickerView.getHeight(), true, imageUri, null);

                                if (bitmap != null) {

                                    // The sampled bitmap is then rescaled to the view's bounds in
                                    // FIT mode before setBitmap makes it the background.
                                    bitmap = BitmapScaler.scaleBitmap(bitmap,
                                            stickerView.getWidth(),
                                            stickerView.getHeight(),
                                            BitmapScaler.ScaleMode.FIT);

                                    stickerView.setBitmap(bitmap);
                                    stickerView.invalidate();
                                    refreshBubbles();
                                }

                            } catch (OutOfMemoryError e) {
                                // On OutOfMemoryError the bitmap held so far is recycled and a
                                // collection requested, then the user sees the loading-failure
                                // toast.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                    System.gc();
                                }

                                Toast.makeText(
                                        PasteActivity.this,
                                        PasteActivity.this
                                                .getString(R.string.loading_fail_message),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

        stickerView.setOnLongClickListener(new StickerView.StickerLongClickListener() {
            @Override
            public void onStickerLongClick(Object object, TouchPoint touchPoint) {
                // Only StickerPayload objects open the delete dialog; any other long-pressed
                // object is ignored.
                if (object instanceof StickerPayload) {
                    selectedSticker = (StickerPayload) object;
                    showDeleteConfirm();
                }
            }

            @Override
            public void onLongClickEmpty() {
                // A long press on empty space closes the panel if it is open, hiding it first and
                // then playing the slide animation.
                if (erasedScroll.isShown()) {
                    erasedScroll.setVisibility(View.GONE);
                    erasedScroll.startAnimation(slideAnim);
                }
            }
        });
    }

    /**
     * Yes removes selectedSticker from the view; No, or a back press since the dialog is
     * cancelable, leaves the stickers unchanged.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                PasteActivity.this);
        alertDialogBuilder.setTitle("Delete Image");
        alertDialogBuilder
                .setMessage("Do you want to delete this image ?")
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                stickerView.removeSticker(selectedSticker);
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onImageSelected(String imgPath) {
        // Called from the bottom bar, because refreshBubbles registers this activity as the
        // ImagePathListener.
        loadBitmap(imgPath);
    }

    private void loadBitmap(String imgPath) {
        // Decodes the file at full size with no sampling, unlike the background in setupViews.
        bitmap = BitmapFactory.decodeFile(imgPath);
        stickerView.addSticker(new StickerPayload(bitmap, getResources()));
        // Stickers are placed at the centre of the background bitmap: for a 1080x1440 background
        // the point is {540, 720}. A background must already be set, as stickerView.getBitmap() is
        // dereferenced here.
        stickerView.placeStickers(PasteActivity.this, true, new int[]{
                stickerView.getBitmap().getWidth() / 2,
                stickerView.getBitmap().getHeight() / 2});

        if (erasedScroll.isShown()) {
            erasedScroll.setVisibility(View.GONE);
            erasedScroll.startAnimation(slideAnim);
        }

        stickerView.invalidate();
    }

    private void refreshBubbles() {
        // Lists image files from a fixed folder under the external storage root.
        imageFiles = AppUtils.listImageFiles(new File(
                Environment.getExternalStorageDirectory().toString() + "/"
                        + "MagicBackgroundEraser"));

        // With no files the method does nothing, so any bubbles already in the layout stay.
        if (imageFiles.size() > 0) {
            // reverseOrder sorts the entries descending by their natural ordering, so they must be
            // mutually Comparable.
            Collections.sort(imageFiles, Collections.reverseOrder());

            LinearLayout bubbleLayout = findViewById(R.id.linearLayout_bubble);

            // Clearing first keeps repeated resumes from adding the same bubbles twice.
            if (bubbleLayout.getChildCount() > 0) {
                bubbleLayout.removeAllViews();
            }

            BottomBarHelper
                    .populateBottomBar(PasteActivity.this, bubbleLayout,
                            imageFiles, PasteActivity.this);
        }
    }

    public void onVerticalViewClick(View v) {
        Animation showAnim = AnimationUtils.loadAnimation(PasteActivity.this,
                R.anim.top_to_bottom_anim);

        // With no saved images the panel is only hidden, never opened.
        if (imageFiles.size() <= 0) {
            erasedScroll.setVisibility(View.GONE);
        } else {
            if (erasedScroll.isShown()) {
                erasedScroll.setVisibility(View.GONE);
                erasedScroll.startAnimation(slideAnim);
            } else {
                erasedScroll.setVisibility(View.VISIBLE);
                erasedScroll.startAnimation(showAnim);
            }
        }
    }

    private void saveImage() {
        if (erasedScroll.isShown()) {
            erasedScroll.setVisibility(View.GONE);
            erasedScroll.startAnimation(slideAnim);
        }

        // The panel is hidden first, then DrawingSaveTask receives the sticker view to save what
        // it shows.
        DrawingSaveTask imgSave = new DrawingSaveTask(PasteActivity.this,
                stickerView);
        imgSave.execute();
    }
}
