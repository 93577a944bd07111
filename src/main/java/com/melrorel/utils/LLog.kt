/*
 * Wraps android.util.Log behind one switch: every method returns without logging while ENABLED is
 * false, and nullable messages are logged as the text NULL.
 */
package com.melrorel.utils

import android.util.Log

object LLog {

    /**
     * Constant false, so every call below is a no-op and nothing reaches Logcat.
     */
    private val ENABLED = false

    fun i(tag: String, message: String?) {
        if (ENABLED) {
            Log.i(tag, message ?: "NULL")
        }
    }

    fun d(tag: String, message: String?) {
        if (ENABLED) {
            Log.d(tag, message ?: "NULL")
        }
    }

    fun w(tag: String, message: String?) {
        if (ENABLED) {
            Log.w(tag, message ?: "NULL")
        }
    }

    fun e(tag: String, message: String?) {
        if (ENABLED) {
            Log.e(tag, message ?: "NULL")
        }
    }

    fun e(tag: String, message: String?, e: Exception) {
        if (ENABLED) {
            Log.e(tag, message ?: "NULL", e)
        }
    }

    /**
     * The Long, Boolean, Int and Any overloads log the value's toString; a null Any is logged as
     * NULL.
     */
    fun e(tag: String, message: Long) {
        if (ENABLED) {
            Log.e(tag, message.toString())
        }
    }

    fun e(tag: String, message: Boolean) {
        if (ENABLED) {
            Log.e(tag, message.toString())
        }
    }

    fun e(tag: String, message: Int) {
        if (ENABLED) {
            Log.e(tag, message.toString())
        }
    }

    fun e(tag: String, message: Any?) {
        if (ENABLED) {
            Log.e(tag, message?.toString() ?: "NULL")
        }
    }

    /**
     * Unlike the others, wtf takes a non-null message, so there is no NULL substitution.
     */
    fun wtf(tag: String, message: String) {
        if (ENABLED) {
            Log.wtf(tag, message)
        }
    }

    fun v(tag: String, message: String?) {
        if (ENABLED) {
            Log.v(tag, message ?: "NULL")
        }
    }

}
