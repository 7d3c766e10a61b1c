package com.telvovel.autobackgroundremover.listener;

/**
 * Told by EraseView once the view has its size, so the picture can be decoded at that size.
 */
public interface LoadListener {
    void onImageLoaded();
}
