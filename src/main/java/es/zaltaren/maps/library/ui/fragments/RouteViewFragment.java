/*
 * Drives the on-screen turn-by-turn navigation panel. It shows the destination, distance, time and
 * arrival texts, the current and next indication icons, a speaker toggle for spoken directions,
 * and cancel and re-center buttons. A ViewCallbacks presenter, given through setPresenter,
 * receives button and toggle events, and it feeds the panel through the RouteView methods:
 * showUserInterface sets the ttsEnabled and indicationsVisible flags, and showCalculating or
 * update then redraw the panel. showIndications reads the shared fields lastIndication and
 * stepIndex so that speech is repeated only when a step changes. The presenter must be set before
 * any click and before onDestroy, which calls it without a null check.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.TextToSpeechHelper;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.internal.FeatureFlags;
import es.zaltaren.maps.internal.ViewCallbacks;
import es.zaltaren.maps.internal.ViewUtils;
import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.RouteView;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.activity.RouteFinishedActivity;
import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.location.Location;

public class RouteViewFragment extends Fragment implements RouteView, ThemeLoader.ThemeCallback {

    public final String TAG = getClass().getSimpleName();
    public ViewCallbacks presenter;
    public TextView destinationView;
    public TextView timeEstimation;
    public TextView metersEstimation;
    public TextView arrivalEstimation;
    public Button centerViewButton;
    public LinearLayout indicationLayout;
    public LinearLayout nextIndicationLayout;
    public LinearLayout textIndicationsPanel;
    public ConstraintLayout distanceClockLayout;
    public TextView indicationText;
    public ImageView indicationImage;
    public ImageView nextIndicationImage;
    public ImageView ttsSpeakerImage;
    public ImageView cancelRouteImage;
    public ProgressBar progressBar;
    public View etaSeparator;
    /**
     * Set by showUserInterface and flipped by the speaker toggle. It gates speak and the TTS
     * shutdown in onDestroy, and its value is passed on to RouteFinishedActivity.
     */
    public boolean ttsEnabled;
    /**
     * Step origin of the last indication handled by showIndications. Together with lastIndication
     * it decides whether a new indication is spoken.
     */
    public int stepIndex;
    /**
     * Indicates whether directions should be visible.
     */
    public boolean indicationsVisible;
    public TextView qualityView;
    /**
     * Text of the last indication handled. It is compared with each new indication text so that an
     * unchanged step is not spoken again on every update.
     */
    public String lastIndication = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.zaltaren_route_view, container, false);
        timeEstimation = view.findViewById(R.id.txt_time_estimation);
        metersEstimation = view.findViewById(R.id.txt_meters_estimation);
        arrivalEstimation = view.findViewById(R.id.txt_arrival_estimation);
        centerViewButton = view.findViewById(R.id.navigation_center_view);
        cancelRouteImage = view.findViewById(R.id.cancel_route_visualization_button);
        etaSeparator = view.findViewById(R.id.eta_separator);
        indicationLayout = view.findViewById(R.id.layout_indication);
        textIndicationsPanel = view.findViewById(R.id.text_indications_panel);
        nextIndicationLayout = view.findViewById(R.id.layout_next_indication);
        distanceClockLayout = view.findViewById(R.id.distance_clock_constraintlayout);
        destinationView = view.findViewById(R.id.tv_destination);
        indicationText = view.findViewById(R.id.tv_indication);
        indicationImage = view.findViewById(R.id.imageView_indication);
        nextIndicationImage = view.findViewById(R.id.imageView_next_indication);
        ttsSpeakerImage = view.findViewById(R.id.imageView_speaker_tts);
        // Must run after ttsSpeakerImage is looked up, because hideTtsSpeakerImage dereferences
        // that field.
        if (FeatureFlags.isFeatureEnabled()) {
            hideTtsSpeakerImage();
        }
        progressBar = view.findViewById(R.id.zaltaren_progressbar_wyf_indication);
        qualityView = view.findViewById(R.id.txt_quality);

        return view;

    }

    /**
     * Maps an indication to its arrow drawable. For CHANGE_FLOOR, a distance to the next level of
     * 2 gives stairs up, while 0 or a negative value gives stairs down. For TURN, right and left
     * variants collapse to one icon each. Any other type, including CALCULATING, falls through to
     * the empty drawable.
     */
    public final int getIndicationIcon(Indication indication) {
        switch (indication.getIndicationType()) {
            case GO_AHEAD:
                return R.drawable.zaltaren_direction_continue;

            case CHANGE_FLOOR:
                if (indication.getDistanceToNextLevel() > 0) {
                    return R.drawable.zaltaren_direction_stairs_up;
                } else {
                    return R.drawable.zaltaren_direction_stairs_down;
                }

            case END:
                return R.drawable.zaltaren_direction_destination;

            case TURN:
                switch (indication.getOrientationType()) {
                    case VEER_RIGHT:
                    case SHARP_RIGHT:
                    case RIGHT:
                        return R.drawable.zaltaren_direction_turn_right;

                    case VEER_LEFT:
                    case SHARP_LEFT:
                    case LEFT:
                        return R.drawable.zaltaren_direction_turn_left;

                    case STRAIGHT:
                        return R.drawable.zaltaren_direction_continue;

                    case BACKWARD:
                        return R.drawable.zaltaren_direction_uturn;
                }
                // A TURN with an orientation not listed above leaves the switch here and gets the
                // empty drawable.
                break;

        }
        return R.drawable.zaltaren_direction_empty;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // These listeners call presenter directly, so setPresenter must have run before the user
        // can tap.
        cancelRouteImage.setOnClickListener(v -> presenter.onSecond());
        centerViewButton.setOnClickListener(v -> presenter.onUpdate());
        ThemeLoader.loadTheme(this);
        // Speaker toggle: 0.2 alpha marks speech as off. The presenter is told the new state, and
        // the TTS helper is shut down when muting or re-initialised with the fragment context when
        // unmuting.
        ttsSpeakerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttsEnabled) {
                    ttsSpeakerImage.setAlpha(0.2f);
                    ttsEnabled = false;
                    presenter.setVisible(false);
                    TextToSpeechHelper.getInstance().shutdown();
                } else {
                    ttsSpeakerImage.setAlpha(1.0f);
                    ttsEnabled = true;
                    presenter.setVisible(true);
                    TextToSpeechHelper.init(getRouteContext());
                }
            }
        });

    }

    public final void hideTtsSpeakerImage() {
        ttsSpeakerImage.setVisibility(View.GONE);
    }

    /**
     * getView is null before onCreateView and after the view is destroyed; the call is skipped
     * then.
     */
    public final void setViewVisibility(int visibility) {
        View view = getView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * When indicationsVisible is false, the layout is hidden and nothing else is touched. A null
     * indication switches the panel to the "calculating" state instead.
     */
    public final void showIndications(Indication indication, Indication nextIndication) {
        if (!indicationsVisible) {
            indicationLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (indication != null) {
            String msg = indication.toText(getContext());
            indicationText.setText(msg);

            // A new step that happens to have the same text, such as "Turn left" twice, is still
            // spoken because its step origin differs.
            if (!lastIndication.equals(msg) || stepIndex != indication.getStepIdxOrigin()) {
                String ttsText;
                // The next indication is appended after the zaltaren_and_then phrase only when it
                // exists and is not still CALCULATING.
                if (nextIndication != null && nextIndication.getIndicationType() != Indication.Action.CALCULATING) {
                    ttsText = msg + getString(R.string.zaltaren_and_then) + nextIndication.toText(getContext());
                } else {
                    ttsText = msg;
                }
                speak(ttsText);
                // Both fields are updated even when speech is muted, so an indication shown while
                // muted is not spoken later when the toggle is turned back on.
                lastIndication = msg;
                stepIndex = indication.getStepIdxOrigin();
            }


            indicationImage.setImageResource(getIndicationIcon(indication));

            // A real indication undoes the calculating state: the icon and speaker come back, the
            // spinner goes away, and the distance clock is shown again.
            if (indication.getIndicationType() != Indication.Action.CALCULATING) {
                onReset();

                progressBar.setVisibility(View.GONE);
                setDistanceClockVisible(true);
            }


            // The next-step row is shown only for a real next indication: one that is not null,
            // not Indication.EMPTY and not CALCULATING. Otherwise the row is hidden and its icon
            // is cleared.
            if (nextIndication != null && nextIndication != Indication.EMPTY && nextIndication.getIndicationType() != Indication.Action.CALCULATING) {
                nextIndicationImage.setImageResource(getIndicationIcon(nextIndication));
                nextIndicationLayout.setVisibility(View.VISIBLE);
            } else {
                nextIndicationLayout.setVisibility(View.GONE);
                nextIndicationImage.setImageResource(R.drawable.zaltaren_direction_empty);
            }

            indicationLayout.setVisibility(View.VISIBLE);
        } else {

            // Null indication: this mirrors showCalculating, but it leaves the destination text
            // unchanged and hides the icon instead of blanking it.
            indicationText.setText(getString(R.string.zaltaren_calculating_directions));

            indicationImage.setVisibility(View.GONE);
            hideTtsSpeakerImage();
            progressBar.setVisibility(View.VISIBLE);

            nextIndicationLayout.setVisibility(View.GONE);
            nextIndicationImage.setImageResource(R.drawable.zaltaren_direction_empty);

            setDistanceClockVisible(false);
        }
    }

    /**
     * Does nothing while muted. The helper instance must already exist, which initTTS or the
     * toggle provide.
     */
    public final void speak(String text) {
        if (ttsEnabled) {
            TextToSpeechHelper.getInstance().speak(text);
        }
    }


    /**
     * Shows again the indication icon and the speaker toggle (unless the feature hides it) that the
     * calculating state hid.
     */
    public final void onReset() {
        // The speaker toggle is only restored when the feature flag does not hide it, the same
        // rule that onCreateView applies.
        indicationImage.setVisibility(View.VISIBLE);
        if (!FeatureFlags.isFeatureEnabled()) {
            ttsSpeakerImage.setVisibility(View.VISIBLE);
        }
    }

    public final void setDistanceClockVisible(boolean visible) {
        // The quality label is hidden on every call. INVISIBLE, rather than GONE, keeps the space
        // of the clock and time so the layout does not jump.
        qualityView.setVisibility(View.GONE);
        timeEstimation.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        distanceClockLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onRouteStopped() {
        // Shuts the TTS helper down whether or not speech is currently enabled.
        TextToSpeechHelper.getInstance().shutdown();
    }

    @Override
    public void onDestroy() {
        // The helper is only shut down when speech is enabled. presenter must still be set here;
        // it is then cleared so the fragment no longer references it.
        if (ttsEnabled) {
            TextToSpeechHelper.getInstance().shutdown();
        }
        presenter.onHide();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void initTTS() {
        TextToSpeechHelper.init(getRouteContext());
    }

    @Override
    public void hideCenterViewButton() {
        // Only a VISIBLE button is changed, so a button that is already GONE stays GONE and does
        // not become INVISIBLE.
        if (centerViewButton.getVisibility() != View.VISIBLE) return;
        centerViewButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideUserInterface() {
        indicationLayout.setVisibility(View.INVISIBLE);
        nextIndicationLayout.setVisibility(View.INVISIBLE);
        // Both indication rows are hidden explicitly as well as the root view, so they stay hidden
        // after the root is made visible again by showUserInterface.
        setViewVisibility(View.INVISIBLE);
    }


    public final void showToast(@StringRes int msg) {
        Context context = getContext();
        // Without an attached context, the message is dropped.
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getRouteContext() {
        return getContext();
    }

    @Override
    public void showCalculating(String arrival) {
        // Same guard as showIndications: when indications are switched off, only the layout is
        // hidden.
        if (!indicationsVisible) {
            indicationLayout.setVisibility(View.INVISIBLE);
            return;
        }
        indicationImage.setImageResource(R.drawable.zaltaren_direction_empty);
        destinationView.setText(arrival);

        indicationText.setText(R.string.zaltaren_calculating_directions);

        hideTtsSpeakerImage();
        progressBar.setVisibility(View.VISIBLE);

        indicationLayout.setVisibility(View.VISIBLE);
        nextIndicationLayout.setVisibility(View.GONE);

        setDistanceClockVisible(false);
    }

    @Override
    public void update(
            String destinationText,
            String metersText,
            String timeText,
            String arrivalText,
            Indication actualIndication,
            Indication nextIndication
    ) {
        // The estimate texts are set before the visibility guard in showIndications, so they
        // update even when indications are hidden.
        destinationView.setText(destinationText);
        timeEstimation.setText(timeText);
        metersEstimation.setText(metersText);
        arrivalEstimation.setText(arrivalText);

        showIndications(actualIndication, nextIndication);
    }

    @Override
    public void showUserInterface(boolean showTts, boolean showIndications) {
        setViewVisibility(View.VISIBLE);
        // Speech requires both the caller's request and a visible speaker toggle, which
        // FeatureFlags.isFeatureEnabled() hides. The icon alpha reflects the result the same way
        // the toggle does.
        ttsEnabled = showTts && !FeatureFlags.isFeatureEnabled();
        ttsSpeakerImage.setAlpha(ttsEnabled ? 1.0f : 0.2f);
        // Read by the next showIndications or showCalculating call; this method does not change
        // the indication layout itself.
        indicationsVisible = showIndications;
    }

    @Override
    public void showDirectionsNotAvailableInOutdoorMessage() {
        // getContext must be non-null here, so this is only valid while the fragment is attached.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.zaltaren_title_directions_not_available)
                .setMessage(R.string.zaltaren_message_directions_not_available_in_outdoor)
                .setPositiveButton(R.string.zaltaren_accept, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void showGraphBetweenTwoPointsNotFound() {
        showToast(R.string.zaltaren_graph_between_two_points_not_found);
    }

    @Override
    public void showGraphNotFound() {
        showToast(R.string.zaltaren_graph_not_found);
    }

    @Override
    public void showRouteNotFound() {
        showToast(R.string.zaltaren_route_not_found);
    }

    @Override
    public void showErrorCalculating() {
        showToast(R.string.zaltaren_route_error);
    }

    @Override
    public void showCenterViewButton() {
        centerViewButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRouteFinishedMessage() {
        // Skipped when not attached to an activity. RouteFinishedActivity receives the current
        // ttsEnabled value and speaks the arrival phrase.
        if (getActivity() == null) {
            return;
        }
        Intent intent;

        intent = RouteFinishedActivity.createIntent(getContext(), ttsEnabled);

        startActivity(intent);
    }

    @Override
    public void showQuality(Location.Quality quality) {
        // The quality value is not shown; the label stays hidden, as setDistanceClockVisible also
        // keeps it.
        qualityView.setVisibility(View.GONE);
    }

    public void setPresenter(ViewCallbacks presenter) {
        this.presenter = presenter;
    }

    @Override
    public void prepareTheme(@NonNull AppTheme theme) {
        // When the theme has no colors, nothing is tinted and the layout defaults stay.
        AppTheme.Colors colors = theme.getColors();
        if (colors != null) {
            centerViewButton.setTextColor(colors.getPrimary());
            // SRC_IN replaces the drawable's colors with the primary color while keeping its alpha
            // shape.
            nextIndicationLayout.getBackground().setColorFilter(colors.getPrimary(), PorterDuff.Mode.SRC_IN);
            // The panel background must be a StateListDrawable whose first state is a
            // GradientDrawable, or these casts throw. Its border is then restroked at 1dp in the
            // primary color.
            GradientDrawable border = (GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) textIndicationsPanel.getBackground()).getConstantState()).getChildren()[0];
            border.setStroke((int) ViewUtils.dpToPixels(1f, requireContext()), colors.getPrimary());

            cancelRouteImage.setColorFilter(colors.getPrimary(), PorterDuff.Mode.SRC_IN);
            etaSeparator.setBackgroundColor(colors.getPrimary());
        }
    }
}
