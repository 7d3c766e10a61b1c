package com.cyleren.android.ads.util;

/**
 * Groups of constants that the SDK's classes implement; no class reads a member of them, so they
 * hold none.
 */
public interface Constants {

    interface ResponseHeaderKeys {
    }

    interface ResponseHeaderValues {
    }

    interface VastTrackingEvents {
    }

    interface MraidJsonKeys {
    }

    interface VideoAdParameters {
    }
}
