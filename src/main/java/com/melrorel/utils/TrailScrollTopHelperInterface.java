package com.melrorel.utils;

/** Asked to scroll a trail page back to its top. */
public interface TrailScrollTopHelperInterface {
    void scrollToTpp();
}
