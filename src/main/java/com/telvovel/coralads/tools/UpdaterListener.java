package com.telvovel.coralads.tools;

/**
 * Result of Updater.updateProgramList; called on the background thread that did the update.
 */
public interface UpdaterListener {

    void onSuccsess();

    void onError(String errorStr);
}
