/*
 * Base fragment holding a view binding: onCreateView stores the setBinding result and returns its
 * root, and onDestroyView drops it so the fragment never holds a dead view.
 */
package com.alvovex.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    private var _binding: VB? = null // null-safe property
    /**
     * Throws if read before onCreateView or after onDestroyView, for example from a callback that
     * outlives the view.
     */
    val binding get() = _binding!!

    protected abstract fun setBinding(): VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = setBinding().also {
        _binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
