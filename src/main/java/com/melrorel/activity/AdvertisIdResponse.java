package com.melrorel.activity;

/** Delivers the advertising id, or null when none could be read. */
public interface AdvertisIdResponse {
    /**
     * Callers must handle null, which means no id could be read.
     */
    void getAdvertisId(String advertisId);
}
