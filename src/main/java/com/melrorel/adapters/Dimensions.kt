package com.melrorel.adapters

import android.content.res.Resources

/** Pixels for a size in dp on this device's screen (rounded). */
fun toDp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
