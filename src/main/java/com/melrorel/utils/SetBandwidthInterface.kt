/*
 * Interface whose setBandwidth defaults to doing nothing, so overriding it is optional.
 */
package com.melrorel.utils

interface SetBandwidthInterface {
    fun setBandwidth(bandwidth: String) {}
}
