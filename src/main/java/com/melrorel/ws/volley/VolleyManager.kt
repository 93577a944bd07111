/*
 * Holds one process-wide Volley RequestQueue, created lazily from the first non-null context
 * passed in. addToRequestQueue drops the request when the context is null and swallows any
 * exception from creating the queue or adding to it.
 */
package com.melrorel.ws.volley

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

object VolleyManager {
    private lateinit var mRequestQueue: RequestQueue

    fun init(context: Context) {
        if (!::mRequestQueue.isInitialized) {
            mRequestQueue = Volley.newRequestQueue(context)
        }
    }

    private val requestQueue: RequestQueue
        get() = mRequestQueue

    fun <T> addToRequestQueue(request: Request<T>, context: Context?) {
        if (context == null)
            return
        try {
            init(context)
            requestQueue.add(request)
        } catch (ex: Exception) {
        }
    }
}
