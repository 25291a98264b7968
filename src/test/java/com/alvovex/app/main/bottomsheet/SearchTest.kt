/*
 * Drives the bottom sheet's search box end to end. Typed text matches POI names and descriptions
 * regardless of case. A query with no match shows the empty view, and the clear icon empties the
 * box and brings the floor tabs back. The voice button launches a speech-recognition request, and
 * its first result is written into the box and filtered like typed text.
 */
package com.alvovex.app.main.bottomsheet

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import com.alvovex.app.AppRun
import com.alvovex.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Test
    fun searchMatchesNameOrDescriptionShowsTheEmptyViewClearsAndTakesVoice() {
        val activity = AppRun.start()
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.bottomSheetFragment)!!.requireView()
        val box = sheet.findViewById<EditText>(R.id.searchEditText)
        val found = sheet.findViewById<View>(R.id.filteredPois)
        // CAKES appears only in Cafe Aroma's description and in a different case, so this match
        // shows both case folding and description search; each result yields name, description and
        // floor line in that order.
        box.setText("CAKES")
        assertEquals(listOf("Cafe Aroma", "Coffee and cakes", "Floor: P0"), AppRun.texts(found))
        box.setText("toy")
        assertEquals(listOf("Toy World", "Toys", "Floor: 1"), AppRun.texts(found))
        // With no POI matching, the result list gives way to the empty view.
        box.setText("nothing like it")
        assertTrue(sheet.findViewById<View>(R.id.emptyView).isShown)
        sheet.findViewById<View>(R.id.clearTextIcon).performClick()
        assertEquals("", box.text.toString())
        assertTrue(sheet.findViewById<View>(R.id.floorTabLayout).isShown)

        // The audio permission is granted and a package-manager entry is registered for the
        // recognise-speech intent before the click, so the button can start the request checked
        // below.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val recogniser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "speech"; name = "Recogniser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser)
        sheet.findViewById<View>(R.id.voiceSearchButton).performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.action)
        // Two candidates come back; the box takes the first, pizza, not piazza, and the list
        // filters on it as if it were typed.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("pizza", "piazza")))
        assertEquals("pizza", box.text.toString())
        assertEquals(listOf("Pizza Corner", "Pizza", "Floor: 2"), AppRun.texts(found))
    }
}
