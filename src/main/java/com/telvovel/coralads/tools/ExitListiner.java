package com.telvovel.coralads.tools;

/**
 * Told when the user has closed the program list dialog.
 */
public interface ExitListiner {

    void onYes();
}
