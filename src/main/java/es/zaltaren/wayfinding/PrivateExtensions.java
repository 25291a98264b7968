/*
 * Holds three pluggable modules behind plain getters and setters. settingsModule and
 * calibrationModule start null by Java default and analyticsImpl is set to null explicitly, so
 * callers must handle null until the matching setter has run.
 */
package es.zaltaren.wayfinding;

import es.zaltaren.maps.internal.EmptyHolder;
import es.zaltaren.maps.internal.Analytics;
import es.zaltaren.maps.internal.Placeholder;

public class PrivateExtensions {
    public Placeholder settingsModule;
    public EmptyHolder calibrationModule;
    public Analytics analyticsImpl = null;

    public Analytics getAnalyticsImpl() {
        return analyticsImpl;
    }

    public void setAnalyticsImpl(Analytics analyticsImpl) {
        this.analyticsImpl = analyticsImpl;
    }

    public EmptyHolder getCalibrationModule() {
        return calibrationModule;
    }

    public Placeholder getSettingsModule() {
        return settingsModule;
    }

    public void setCalibrationModule(EmptyHolder calibrationModule) {
        this.calibrationModule = calibrationModule;
    }

    public void setSettingsModule(Placeholder settingsModule) {
        this.settingsModule = settingsModule;
    }
}
