package es.zaltaren.wayfinding.customPoi;

/**
 * Unlike ActionsCallback, no method here has a default, so every implementer must define all four
 * events, even ones it ignores.
 */
public interface OnCustomPoiChangeListener {

    /**
     * Triggered when a custom poi is created.
     *
     * @param customPoi the created poi.
     */
    void onCustomPoiCreated(CustomPoi customPoi);

    /**
     * Triggered when a custom poi is selected.
     *
     * @param customPoi the selected poi.
     */
    void onCustomPoiSelected(CustomPoi customPoi);

    /**
     * Triggered when a previously selected custom poi is deselected.
     *
     * @param customPoi the deselected poi.
     */
    void onCustomPoiDeselected(CustomPoi customPoi);

    /**
     * Triggered when a custom poi is removed.
     * @param customPoi the removed poi.
     */
    void onCustomPoiRemoved(CustomPoi customPoi);

}
