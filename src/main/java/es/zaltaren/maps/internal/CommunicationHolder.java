/*
 * Process-wide holder for one ThemeManager, built by init from the CommunicationManager and
 * PreferenceStore. getCommunicator returns null until init runs, and each init call replaces the
 * previous one.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.communication.CommunicationManager;

public class CommunicationHolder {

    public static final CommunicationHolder instance = new CommunicationHolder();

    public ThemeManager communicator;

    public static CommunicationHolder getInstance() {
        return instance;
    }

    public ThemeManager getCommunicator() {
        return communicator;
    }

    public void init(CommunicationManager manager, PreferenceStore store) {
        this.communicator = ThemeManager.create(manager, store);
    }
}
