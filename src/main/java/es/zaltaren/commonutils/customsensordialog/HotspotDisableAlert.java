/*
 * Asks the user to turn off the device's hotspot while it is on. create builds a HotspotManager
 * from the context and a HotspotDisablePresenter around it. The presenter decides whether
 * showDialog runs and handles both buttons, and the optional listener hears when the flow ends.
 */
package es.zaltaren.commonutils.customsensordialog;

import android.content.Context;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.hotspotdisablermonitor.HotspotManager;
import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.model.CustomDialog;

public class HotspotDisableAlert {

	private final Context context;
	private HotspotDisablePresenter presenter;

	private HotspotDisableAlert(Context context) {
		this.context = context;
	}


	public static HotspotDisableAlert create(Context context) {
		return create(context, null);
	}

	/**
	 * The alert is created first, then the presenter, which is then set into the alert, so any
	 * alert returned here has a presenter.
	 */
	public static HotspotDisableAlert create(Context context, DialogListener dialogListener) {
		HotspotDisableAlert alert = new HotspotDisableAlert(context);
		HotspotDisablePresenter presenter = new HotspotDisablePresenter(alert, new HotspotManager(context), dialogListener);
		alert.setPresenter(presenter);

		return alert;
	}

	private void setPresenter(HotspotDisablePresenter presenter) {
		this.presenter = presenter;
	}

	public void showIfApplies() {
		presenter.showIfApplies();
	}

	void showDialog() {
		CustomDialog dialog = new CustomDialog(context,
				R.layout.cu_view_info_positioning_dialog,
				R.string.cu_hotspot_title,
				R.drawable.cu_ic_tether,
				R.string.cu_hotspot_message,
				false,
				R.string.cu_hotspot_desactivate,
				R.string.cu_date_dialog_decline);
		// The settings callback asks the presenter to disable the hotspot or open its
		// configuration; the accept callback only ends the flow.
		dialog.setOnButtonClickCallback(new CustomDialog.OnButtonClickCallback() {

			@Override
			public void onSettingsClick() {
				presenter.onSettingsClick();
			}

			@Override
			public void onAcceptClick() {
				presenter.onAcceptClick();
			}
		});
		dialog.show();
	}
}
