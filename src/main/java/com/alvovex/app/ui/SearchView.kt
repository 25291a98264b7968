/*
 * Search bar made of a text field, a voice search button and a clear icon. The owner registers
 * callbacks for text changes and for the voice button, and can set the text. The clear icon
 * empties the field, and the text watcher then shows or hides the icon.
 */
package com.alvovex.app.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.alvovex.app.R

class SearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var searchEditText: EditText
    private lateinit var voiceSearchButton: ImageView
    private lateinit var clearSearchView: ImageView

    init {
        inflate(context, R.layout.search_view, this)

        searchEditText = findViewById(R.id.searchEditText)
        voiceSearchButton = findViewById(R.id.voiceSearchButton)
        clearSearchView = findViewById(R.id.clearTextIcon)
        // Clearing goes through setText, so any registered watcher sees the empty text, hides the
        // icon and passes "" to its listener.
        clearSearchView.setOnClickListener {
            setText("")
        }
    }

    fun setSearchTextChangeListener(listener: (String) -> Unit) {
        // Each call adds another watcher; earlier ones keep running and all are notified on each
        // change.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while there is text; before a listener is set, its
                // visibility stays as the layout sets it.
                if (s.toString().isEmpty()) {
                    clearSearchView.visibility = GONE
                } else {
                    clearSearchView.visibility = VISIBLE
                }
                listener(s.toString())
            }
        }
        searchEditText.addTextChangedListener(watcher)
    }

    fun setVoiceSearchClickListener(listener: () -> Unit) {
        voiceSearchButton.setOnClickListener {
            listener()
        }
    }

    fun setText(text: String) {
        // Fires the registered text watchers just like typing does.
        searchEditText.setText(text)
    }

}
