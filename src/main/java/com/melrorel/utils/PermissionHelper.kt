/*
 * Requests any runtime permissions a fragment declares before handing that fragment to a callback.
 * checkFragment either invokes the callback at once or stores the callback and a fragment supplier
 * in this singleton's state and requests the missing permissions. The activity passed in then
 * receives the permission result, and its values must be handed to handlePermissionResult. That
 * method runs the stored callback only when every permission was granted, then clears the state.
 * Only one pending request is held at a time.
 */
package com.melrorel.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.melrorel.fragment.BaseFragment

object PermissionHelper {
    /**
     * Both request codes are 18, so a result with code 18 is always handled by the fragment branch
     * of handlePermissionResult.
     */
    private val ACTIVITY_PERMISSION_CHECK = 18
    private var mFragment: (() -> BaseFragment)? = null
    private var mFragmentCallback: ((BaseFragment) -> Unit)? = null
    private val FRAGMENT_PERMISSION_CHECK = 18

    private var mActivityIntent: Intent? = null

    @JvmStatic
    fun checkFragment(activty: Activity?, fragment: BaseFragment, fragmentCallback: ((BaseFragment) -> Unit)?) {
        // Drops any earlier pending callback, even when this call then returns early for a null
        // activity.
        clear()

        if (null == activty) return
        val missingPermissions = getMissingPermissions(activty, fragment.requiredPermissions())

        if (missingPermissions.isNotEmpty()) {
            mFragmentCallback = fragmentCallback
            mFragment = { fragment }
            ActivityCompat.requestPermissions(activty, missingPermissions, FRAGMENT_PERMISSION_CHECK)
        } else {
            fragmentCallback?.invoke(fragment)
        }
    }

    @JvmStatic
    fun handlePermissionResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode == FRAGMENT_PERMISSION_CHECK) {
            // True only if every result is granted; an empty result array counts as not granted.
            val granted = grantResults.isNotEmpty() && grantResults.find { it != PackageManager.PERMISSION_GRANTED } == null
            if (granted) {

                val fragmentCallback = mFragmentCallback
                val fragment = mFragment

                if (fragmentCallback != null && fragment != null) {
                    fragmentCallback.invoke(fragment.invoke())
                }

            }

            clear()

            return true
        }

        return requestCode == ACTIVITY_PERMISSION_CHECK
    }

    private fun getMissingPermissions(context: Context, neededPermissions: Array<String>?): Array<String> {
        val missingPermissions = ArrayList<String>()

        // A null list of needed permissions yields an empty array, so checkFragment invokes the
        // callback immediately.
        neededPermissions?.apply {
            for (permission in this) {
                if (!hasPermission(context, permission)) {
                    missingPermissions.add(permission)
                }
            }
        }

        return missingPermissions.toTypedArray()
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun clear() {
        mActivityIntent = null
        mFragment = null
        mFragmentCallback = null
    }
}
