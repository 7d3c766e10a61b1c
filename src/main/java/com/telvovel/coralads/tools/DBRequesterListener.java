package com.telvovel.coralads.tools;

import java.util.List;

/**
 * Receives the stored programs read by DBRequester, on its background thread.
 */
public interface DBRequesterListener {

    void onReadPrograms(List programs);
}
