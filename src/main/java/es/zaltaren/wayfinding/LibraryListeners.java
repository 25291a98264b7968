/*
 * Keeps the app's map listeners in private fields. Subclasses read them through the getters, and
 * the public setters write them. notifyError and notifySuccess pass results to the
 * ZaltarenMapsListener when one is set. Setters do not compare values, so setting the same
 * listener twice still calls onListenerChanged twice.
 */
package es.zaltaren.wayfinding;

import es.zaltaren.maps.internal.OnRealtimeDataChangeListener;
import es.zaltaren.wayfinding.customPoi.OnCustomPoiChangeListener;
import es.zaltaren.wayfinding.navigation.OnNavigationListener;

/**
 * Stores the listeners set through ZaltarenMap. Every setter calls onListenerChanged afterwards, so
 * subclasses can react, even when null is passed to clear a listener.
 */
public abstract class LibraryListeners extends ZaltarenMap{
    private OnActiveBuildingListener mOnActiveBuildingListener;
    private OnLocationChangeListener mOnLocationChangeListener;
    private OnPoiSelectionListener mOnPoiSelectionListener;
    private OnCustomPoiChangeListener onCustomPoiChangeListener;
    private OnLoadBuildingsListener mBuildingChangeListener;
    private OnFloorChangeListener mOnFloorChangeListener;
    private OnUserInteractionListener mUserInteractionsListener;
    private ZaltarenMapsListener zaltarenMapsListener;
    private OnNavigationListener onNavigationListener;
    private OnRealtimeDataChangeListener mOnRealtimeDataChangeListener;
    private OnLibraryViewListener onLibraryViewListener;

    /**
     * LibraryContext.updateBuildingChangeListener reads this to decide whether to register the
     * buildings delegate with BuildingsManager.
     */
    public OnLoadBuildingsListener getBuildingChangeListener() {
        return mBuildingChangeListener;
    }

    /**
     * LibraryContext.updateActiveBuildingListener reads this to decide whether to register the
     * buildings delegate with ActiveBuildingHolder.
     */
    public OnActiveBuildingListener getOnActiveBuildingListener() {
        return mOnActiveBuildingListener;
    }

    public OnCustomPoiChangeListener getOnCustomPoiChangeListener(){
        return onCustomPoiChangeListener;
    }
    public OnFloorChangeListener getOnFloorChangeListener() {
        return mOnFloorChangeListener;
    }

    public OnLibraryViewListener getOnLibraryViewListener() {
        return onLibraryViewListener;
    }

    public OnLocationChangeListener getOnLocationChangeListener() {
        return mOnLocationChangeListener;
    }

    public OnNavigationListener getOnNavigationListener() {
        return onNavigationListener;
    }

    public OnPoiSelectionListener getOnPoiSelectionListener() {
        return mOnPoiSelectionListener;
    }

    public OnRealtimeDataChangeListener getOnRealtimeDataChangeListener(){
        return mOnRealtimeDataChangeListener;
    }

    public OnUserInteractionListener getUserInteractionsListener() {
        return mUserInteractionsListener;
    }

    /**
     * Runs after the field has been written, so an override sees the new value through the
     * matching getter.
     */
    public void onListenerChanged(){
        //Classes that inherit from this should override this method if they want to listen updates on the listeners.
    }

    public void notifyError(int code) {
        // Without a ZaltarenMapsListener, errors are not reported anywhere.
        if (zaltarenMapsListener != null) {
            zaltarenMapsListener.onError(code);
        }
    }

    public void notifySuccess() {
        // Without a ZaltarenMapsListener, success is not reported anywhere.
        if (zaltarenMapsListener != null) {
            zaltarenMapsListener.onSuccess();
        }
    }

    @Override
    public void setOnActiveBuildingListener(OnActiveBuildingListener mOnActiveBuildingListener) {
        this.mOnActiveBuildingListener = mOnActiveBuildingListener;
        onListenerChanged();
    }

    public void setOnCustomPoiChangeListener(OnCustomPoiChangeListener onCustomPoiChangeListener) {
        this.onCustomPoiChangeListener = onCustomPoiChangeListener;
        onListenerChanged();
    }

    @Override
    public void setOnFloorChangeListener(OnFloorChangeListener mOnFloorChangeListener) {
        this.mOnFloorChangeListener = mOnFloorChangeListener;
        onListenerChanged();
    }

    @Override
    public void setOnLibraryViewListener(OnLibraryViewListener onLibraryViewListener) {
        this.onLibraryViewListener = onLibraryViewListener;
        onListenerChanged();
    }

    @Override
    public void setOnLoadBuildingsListener(OnLoadBuildingsListener mBuildingChangeListener) {
        // updateBuildingChangeListener picks this up through getBuildingChangeListener; until that
        // runs, the delegate keeps the listener it had.
        this.mBuildingChangeListener = mBuildingChangeListener;
        onListenerChanged();
    }

    @Override
    public void setOnLocationChangeListener(OnLocationChangeListener mOnLocationChangeListener) {
        this.mOnLocationChangeListener = mOnLocationChangeListener;
        onListenerChanged();
    }

    @Override
    public void setOnNavigationListener(OnNavigationListener onNavigationListener) {
        this.onNavigationListener = onNavigationListener;
        onListenerChanged();
    }

    @Override
    public void setOnPoiSelectionListener(OnPoiSelectionListener mOnPoiSelectionListener) {
        this.mOnPoiSelectionListener = mOnPoiSelectionListener;
        onListenerChanged();
    }

    @Override
    public void setOnRealtimeDataChangeListener(OnRealtimeDataChangeListener mOnRealtimeDataChangeListener) {
        this.mOnRealtimeDataChangeListener = mOnRealtimeDataChangeListener;
        onListenerChanged();
    }

    @Override
    public void setZaltarenMapsListener(ZaltarenMapsListener zaltarenMapsListener) {
        // notifyError and notifySuccess read this field each time they are called, so a
        // replacement takes effect at the next report.
        this.zaltarenMapsListener = zaltarenMapsListener;
        onListenerChanged();
    }

    @Override
    public void setUserInteractionsListener(OnUserInteractionListener mUserInteractionsListener) {
        this.mUserInteractionsListener = mUserInteractionsListener;
        onListenerChanged();
    }
}
