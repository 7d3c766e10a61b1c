package com.cyleren.android.ads.exception;

/**
 * An unchecked error of the SDK.
 */
public class CylerenException extends RuntimeException {

    public CylerenException(String message) {
        super(message);
    }
}
