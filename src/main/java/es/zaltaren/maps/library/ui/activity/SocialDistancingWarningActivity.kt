/*
 * Shows a static social distancing warning screen from a layout resource, with no logic beyond
 * inflating the content view.
 */
package es.zaltaren.maps.library.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import es.zaltaren.maps.library.R

class SocialDistancingWarningActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zaltaren_activity_social_distancing_warning)
    }
}
