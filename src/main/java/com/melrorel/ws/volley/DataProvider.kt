package com.melrorel.ws.volley

import android.content.Context

import com.android.volley.Response
import com.melrorel.entities.DreamEntity

/**
 * Source of dream lists fetched from a fully built URL.
 */
interface DataProvider {
    /**
     * The list arrives through callback and any failure through errorCallback; callback is
     * nullable.
     */
    fun getDreamList(
        context: Context?,
        url: String,
        callback: ((List<DreamEntity>) -> Any)?,
        errorCallback: Response.ErrorListener
    )
}
