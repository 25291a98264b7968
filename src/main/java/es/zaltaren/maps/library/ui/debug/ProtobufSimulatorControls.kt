/*
 * Provides a compound view with backward and forward buttons and a seek bar, for driving a
 * simulator from a debug screen. It inflates its own layout into itself and forwards button clicks
 * and user seek-bar moves to optional listeners set by the host. A listener left null makes that
 * input a no-op.
 */
package es.zaltaren.maps.library.ui.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import es.zaltaren.maps.library.R

class ProtobufSimulatorControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private fun onBackwardClicked(view: View) = onBackwardClickListener?.onClick()
    private fun onForwardClicked(view: View) = onForwardClickListener?.onClick()

    var onBackwardClickListener: ClickListener? = null
    var onForwardClickListener: ClickListener? = null
    var onProgressChangeListener: ProgressChangeListener? = null

    interface ClickListener {
        fun onClick()
    }

    interface ProgressChangeListener {
        fun onUserProgressChanged(progress: Int)
    }

    init {
        // Passing this as root attaches the inflated children directly inside this LinearLayout.
        inflate(context, R.layout.zaltaren_view_debug_protobuf_simulator_controls, this)
        findViewById<Button>(R.id.backward).setOnClickListener(::onBackwardClicked)
        findViewById<Button>(R.id.forward).setOnClickListener(::onForwardClicked)

        findViewById<SeekBar>(R.id.seekBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Only user drags are forwarded. Programmatic setProgress calls never reach
                    // onUserProgressChanged, so a listener can move the bar without triggering
                    // itself.
                    if (fromUser) {
                        onProgressChangeListener?.onUserProgressChanged(progress)
                    }
                }

                // Touch start and stop need no handling, because progress is reported only through
                // onProgressChanged.
                override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
            })
    }
}
