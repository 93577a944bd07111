/*
 * Volley request that downloads a JSON array and turns each element into an object of the given
 * JSONParsable class, handing the list to an optional listener. Every getHeaders call writes the
 * content-type, user-agent, device, language and version headers into the headers map, so anything
 * the caller stored under those keys is overwritten. Any parsing failure is returned as a
 * ParseError for the error listener rather than thrown.
 */
package com.melrorel.ws.volley

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.i2asolutions.kotlin.extensions.json.JSONParsable
import com.i2asolutions.kotlin.extensions.json.parseAllObjects
import com.melrorel.activity.MyApplication
import com.melrorel.config.Config
import com.melrorel.utils.DeviceUuidFactory
import com.melrorel.utils.TBSession

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONArray

class ListEncodedRequest<T : JSONParsable>(
    private val contentType: String = "application/json",
    method: Int = Method.GET, url: String, private val clazz: Class<T>,
    private var headers: MutableMap<String, String> = mutableMapOf(),
    private val params: MutableMap<String, String> = mutableMapOf(),
    private val listener: ((ArrayList<T>) -> Any)?,
    errorListener: Response.ErrorListener
) : Request<ArrayList<T>>(method, url, errorListener) {

    init {
        // Initial timeout of 60000 ms (60 s), with Volley's default retry count and backoff
        // multiplier.
        setRetryPolicy(DefaultRetryPolicy(60000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        System.err.println("--------FormEncodedRequest--------")
        System.err.println("--------New Request--------")
        System.err.println("url: $url")
        System.err.println("method: $method")
        System.err.println("content-type: $contentType")
        System.err.println("class: $clazz")
        try {
            // Calling getHeaders here already fills the headers map during construction.
            System.err.println("headers: ${getHeaders()}")
        } catch (e: AuthFailureError) {
            e.printStackTrace()
        }
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        addHeaders()
        return this.headers
    }

    @Throws(AuthFailureError::class)
    override fun getParams(): MutableMap<String, String> {
        return this.params
    }

    override fun getBodyContentType(): String {
        return contentType
    }

    /**
     * With a null listener the parsed list is discarded.
     */
    override fun deliverResponse(response: ArrayList<T>) {
        listener?.invoke(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<ArrayList<T>> {
        try {
            // The charset comes from the response's Content-Type header, with UTF-8 as the
            // default. A null body becomes empty text, which JSONArray rejects, so the result is a
            // ParseError.
            val json = String(response.data ?: ByteArray(0),
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
            )

            val entityList: ArrayList<T> = arrayListOf()
            entityList.addAll(JSONArray(json).parseAllObjects(clazz))

            return Response.success(entityList, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (e: Exception) {
            return Response.error(ParseError(e))
        }
    }

    private fun addHeaders() {
        headers["Content-Type"] = contentType
        headers["User-Agent"] = Config.userAgent
        headers["UUID"] = DeviceUuidFactory.getDeviceUuid(MyApplication.getAppContext())
        headers["DEVICE_TYPE"] = "2"
        val session = TBSession.getInstance(MyApplication.getAppContext())
        headers["LANGUAGE"] = session.tbAppLanguage
        headers["WS_VERSION"] = "3" // 3rd version
    }

}
