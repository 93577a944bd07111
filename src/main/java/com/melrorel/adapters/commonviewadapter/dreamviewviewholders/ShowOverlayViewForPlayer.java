package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

/** The page of an audio guide: shows or hides its overlay while the guide plays. */
public interface ShowOverlayViewForPlayer {
    /**
     * true shows the overlay, false hides it.
     */
    void showOverlay(boolean show);
}
