package es.zaltaren.maps.internal;

/**
 * Shows or hides the positioning button, or suppresses it entirely.
 */
public interface PositioningButtonListener {

    void showPositioningButton();

    void hidePositioningButton();

    /**
     * @param  neverShow When {@code true}, the positioning button is never shown.
     */
    void neverShowPositioningButton(boolean neverShow);
}
