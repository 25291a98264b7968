/*
 * Page for a floor without points of interest; it only gives its base class the inflated layout
 * binding.
 */
package com.alvovex.app.main.bottomsheet

import com.alvovex.app.base.BaseFragment
import com.alvovex.app.databinding.FragmentEmptyPoisBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class PoiEmptyFragment : Hilt_PoiEmptyFragment<FragmentEmptyPoisBinding>() {

    override fun setBinding(): FragmentEmptyPoisBinding =
        FragmentEmptyPoisBinding.inflate(layoutInflater)
}
