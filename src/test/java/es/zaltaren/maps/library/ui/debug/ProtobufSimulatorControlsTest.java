/*
 * Checks that the simulator controls pass clicks on the backward and forward buttons, and user
 * moves of the seek bar, to the listeners set on them, while a programmatic setProgress reaches
 * none.
 */
package es.zaltaren.maps.library.ui.debug;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.SeekBar;

import es.zaltaren.maps.library.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The debug simulator's controls: steps and the user's moves of the bar reach their listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtobufSimulatorControlsTest {

    @Test
    public void stepsAndTheUsersBarMovesReachTheListenersButSetProgressDoesNot() {
        ProtobufSimulatorControls controls = new ProtobufSimulatorControls(RuntimeEnvironment.getApplication());
        // Every listener appends to this one list, so the final assertion also checks the order in
        // which the events arrived.
        List<String> heard = new ArrayList<>();
        controls.setOnBackwardClickListener(() -> heard.add("backward"));
        controls.setOnForwardClickListener(() -> heard.add("forward"));
        controls.setOnProgressChangeListener(progress -> heard.add("progress " + progress));
        controls.findViewById(R.id.backward).performClick();
        controls.findViewById(R.id.forward).performClick();
        SeekBar bar = controls.findViewById(R.id.seekBar);
        // setProgress(40) does not come from the user, so no "progress 40" entry is expected; it
        // only sets the starting value for the key press.
        bar.setProgress(40);
        // A right D-pad press counts as a user move; the expected "progress 41" is the bar's value
        // after one step from 40.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("[backward, forward, progress 41]", heard.toString());
    }
}
