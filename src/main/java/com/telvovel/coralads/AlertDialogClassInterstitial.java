/*
 * Shows a title-less interstitial dialog that lists programs and lets the user leave or retry.
 * onCreate wires the views and starts Updater.updateProgramList while a spinner shows. Updater
 * reports back through its listener, and both outcomes move to the UI thread and call
 * loadStoredPrograms. That method reads the stored programs through DBRequester, fills the list
 * adapter and picks which of the loading, error and list layouts is visible. The cancel button
 * dismisses the dialog and then tells the ExitListiner; the refresh button shows the spinner and
 * runs the update again.
 */
package com.telvovel.coralads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovel.coralads.tools.DBRequester;
import com.telvovel.coralads.tools.DBRequesterListener;
import com.telvovel.coralads.tools.ExitListiner;
import com.telvovel.coralads.tools.Updater;
import com.telvovel.coralads.tools.UpdaterListener;
import com.telvovel.coralads.types.Program;

import java.util.LinkedList;
import java.util.List;

class AlertDialogClassInterstitial extends Dialog implements View.OnClickListener {

    public Activity parent;
    public Dialog d;
    /**
     * Programs from the last DBRequester read; a new list replaces it on each load.
     */
    List items;
    LinearLayout lytLoading, lytError;
    TextView tvErrorResult;
    ListView lstProgram;
    ExitListiner exitListiner;
    Updater updater;

    public AlertDialogClassInterstitial(Activity activity) {
        super(activity);
        parent = activity;


    }

    /**
     * readFromWebSuccess carries the Updater outcome and, together with the number of stored
     * programs, decides which layout is left visible.
     */
    public void loadStoredPrograms(final boolean readFromWebSuccess) {
        new DBRequester(new DBRequesterListener() {
            @Override
            public void onReadPrograms(final List programs) {
                items = new LinkedList<>();


                for (Object p : programs) {
                    // Each element is cast to Program, so a list holding any other type throws
                    // ClassCastException here.
                    Program newProgram = (Program) p;
                    items.add(newProgram);


                }
                final ProgramItmAdptPrograms adapter = new ProgramItmAdptPrograms(getContext(), items);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Views are touched only inside this runnable, which runs on the activity's UI
                // thread.
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                        lstProgram.setAdapter(adapter);
                        // There are three cases. A successful web update shows the list even when
                        // it is empty. A failed update with stored programs still shows them. A
                        // failed update with none stored (false and size 0) shows the error
                        // layout.
                        if (readFromWebSuccess) {
                            lytLoading.setVisibility(View.GONE);
                            lytError.setVisibility(View.GONE);
                            lstProgram.setVisibility(View.VISIBLE);
                        } else if (programs.size() > 0) {
                            lytLoading.setVisibility(View.GONE);
                            lytError.setVisibility(View.GONE);
                            lstProgram.setVisibility(View.VISIBLE);
                        } else {
                            lytLoading.setVisibility(View.GONE);
                            lytError.setVisibility(View.VISIBLE);
                            lstProgram.setVisibility(View.GONE);
                        }


                    }
                });


            }
        }).readPrograms(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses first and then notifies the listener, which is optional and may be unset.
            case R.id.btnCancelMahAds:
                dismiss();
                if (exitListiner != null) {
                    exitListiner.onYes();
                }
                break;
            case R.id.btnErrorRefreshMAHAds:
                // Returns when no Updater exists. Otherwise the loading layout is shown again, and
                // the result reaches loadStoredPrograms through the listener set in onCreate.
                if (updater == null) {
                    return;
                }
                lytLoading.setVisibility(View.VISIBLE);
                lytError.setVisibility(View.GONE);
                lstProgram.setVisibility(View.GONE);
                updater.updateProgramList(parent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Test", "Created ");
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.interstitial);
        // A transparent window background means only the layout's views are drawn, not the default
        // dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lytLoading = findViewById(R.id.lytLoadingMahAds);
        lytError = findViewById(R.id.lytErrorMAHAds);
        tvErrorResult = findViewById(R.id.tvErrorResultMAHAds);
        ImageButton btnCancel = findViewById(R.id.btnCancelMahAds);
        btnCancel.setOnClickListener(this);
        lstProgram = findViewById(R.id.lstMahAds);
        TextView btnErrorRefresh = findViewById(R.id.btnErrorRefreshMAHAds);
        btnErrorRefresh.setOnClickListener(this);
        updater = new Updater();
        updater.setUpdaterListiner(new UpdaterListener() {
            @Override
            public void onError(final String errorStr) {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Test", "--------onError");
                        tvErrorResult.setText(errorStr);
                        // The error text is set first; loading with false then shows the error
                        // layout only when no programs are stored.
                        loadStoredPrograms(false);

                    }
                });
            }

            @Override
            public void onSuccsess() {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Test", "------Success");
                        loadStoredPrograms(true);

                    }
                });
            }
        });

        // The loading layout shows alone until an Updater callback settles the view state.
        lytLoading.setVisibility(View.VISIBLE);
        lytError.setVisibility(View.GONE);
        lstProgram.setVisibility(View.GONE);
        updater.updateProgramList(parent);


        // The spinner turns a full 360 degrees about its centre (0.5 of its own width and height)
        // every 350 ms, at constant speed from the linear interpolator, repeating indefinitely.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(350);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(RotateAnimation.INFINITE);
        ImageView ivAnim = findViewById(R.id.ivLoadingMahAds);
        ivAnim.startAnimation(anim);

    }


    public void setExitListiner(ExitListiner exitListiner) {
        this.exitListiner = exitListiner;
    }
}
