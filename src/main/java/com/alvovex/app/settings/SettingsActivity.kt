/*
 * Hosts the settings screen: onCreate inflates ActivitySettingsBinding and sets its root as the
 * content view, keeping the binding in a nullable field that only initBinding assigns.
 */
package com.alvovex.app.settings

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.alvovex.app.databinding.ActivitySettingsBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class SettingsActivity : Hilt_SettingsActivity() {

    private var binding: ActivitySettingsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
    }

    private fun initBinding() {
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        binding?.let {
            setContentView(it.root)
        } ?: Log.d("TAG", "Empty binding")
    }
}
