/*
 * Fragment whose content view is the sign_in_with_buttln layout, inflated without attaching to the
 * container; the `!!` throws if no inflater is passed.
 */
package com.melrorel.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brews.sandiego.R

class SignInWithAppleButton(): BaseFragment() {
    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater!!.inflate(R.layout.sign_in_with_buttln, container, false)
        return view
    }
}
