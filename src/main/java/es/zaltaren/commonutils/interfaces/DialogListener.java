/*
 * Callback a presenter fires when its dialog step is skipped or accepted.
 */
package es.zaltaren.commonutils.interfaces;

public interface DialogListener {
    void onDialogFinish();
}
