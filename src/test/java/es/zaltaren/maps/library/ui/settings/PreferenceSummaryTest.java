/*
 * Builds the two custom preferences from attribute sets and checks how each composes its summary.
 * The number preference appends its current value and unit, falling back to its default. The
 * switch preference puts a current-value part before its on or off text.
 */
package es.zaltaren.maps.library.ui.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.zaltaren.maps.library.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceSummaryTest {
    @Test
    public void numberSummaryShowsTheDefaultWithItsUnitUntilAValueIsSet() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.summary, "Interval")
                .addAttribute(android.R.attr.defaultValue, "5")
                .addAttribute(R.attr.zaltaren_measurementUnit, "s")
                .build();
        EditNumberPreference preference = new EditNumberPreference(RuntimeEnvironment.getApplication(), attrs);
        // With no value set, the default 5 and unit s give "5s" after the summary text and a
        // newline.
        assertEquals("Interval\nCurrent value: 5s", preference.getSummary().toString());
        // Setting "8" rebuilds the summary, so the value part reads "8s" while the text and unit
        // stay the same.
        preference.setText("8");
        assertEquals("Interval\nCurrent value: 8s", preference.getSummary().toString());
    }

    @Test
    public void switchSummaryKeepsTheTextOfItsState() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.summaryOn, "On")
                .addAttribute(android.R.attr.summaryOff, "Off")
                .build();
        ExtendedSwitchPreference preference = new ExtendedSwitchPreference(RuntimeEnvironment.getApplication(), attrs);
        preference.setChecked(true);
        // The value part reads "-" here, and only the on or off text after it follows the checked
        // state.
        assertEquals("Current value: -. On", preference.getSummary().toString());
        preference.setChecked(false);
        assertEquals("Current value: -. Off", preference.getSummary().toString());
    }
}
