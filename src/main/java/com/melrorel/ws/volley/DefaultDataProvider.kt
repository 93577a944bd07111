/*
 * Fetches a dream list by building a ListEncodedRequest for DreamEntity and passing it to
 * VolleyManager. With a null context the request is dropped, and neither callback is ever called.
 */
package com.melrorel.ws.volley

import android.content.Context

import com.android.volley.Response
import com.melrorel.entities.DreamEntity

class DefaultDataProvider : DataProvider {

    override fun getDreamList(
        context: Context?,
        url: String,
        callback: ((List<DreamEntity>) -> Any)?,
        errorCallback: Response.ErrorListener
    ) {
        val request = ListEncodedRequest(
            url = url,
            clazz = DreamEntity::class.java,
            listener = callback,
            errorListener = errorCallback
        )
        VolleyManager
            .addToRequestQueue(
                request, context
            )
    }
}
