/*
 * Shows the hotspot dialog only while HotspotManager reports the hotspot as enabled, and notifies
 * the listener once the flow ends, right away if the hotspot is off.
 */
package es.zaltaren.commonutils.customsensordialog;

import es.zaltaren.commonutils.hotspotdisablermonitor.HotspotManager;
import es.zaltaren.commonutils.interfaces.DialogListener;

public class HotspotDisablePresenter {

	private final HotspotDisableAlert view;
	private final HotspotManager hotspotManager;
	private final DialogListener dialogFinish;

	HotspotDisablePresenter(HotspotDisableAlert view, HotspotManager hotspotManager, DialogListener dialogFinish) {
		this.view = view;
		this.hotspotManager = hotspotManager;
		this.dialogFinish = dialogFinish;
	}

	void showIfApplies() {
		boolean shouldShowDialog = shouldShowDialog();
		if (shouldShowDialog) {
			view.showDialog();
		} else {
			if (dialogFinish != null) {
				dialogFinish.onDialogFinish();
			}
		}
	}

	private boolean shouldShowDialog() {
		return hotspotManager.isEnabled();
	}

	/**
	 * The listener runs as soon as disableorOpenConfig returns.
	 */
	void onSettingsClick() {
		if (hotspotManager != null) {
			hotspotManager.disableorOpenConfig();
		}
		if (dialogFinish != null) {
			dialogFinish.onDialogFinish();
		}
	}

	/**
	 * With a null listener nothing happens.
	 */
	void onAcceptClick() {
		if (dialogFinish != null) {
			dialogFinish.onDialogFinish();
		}
	}
}
