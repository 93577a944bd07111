package com.melrorel.utils;

/** Told which runtime permission the user granted (one-shot). */
public interface PermissionGranted {
    /**
     * Called once per grant, with the granted permission's name.
     */
    void permissionGranted(String permission);
}
