package com.telvovel.autobackgroundremover.listener;

/**
 * Told by the paste screen's image strip which saved image the user tapped.
 */
public interface ImagePathListener {
    void onImageSelected(String path);
}
