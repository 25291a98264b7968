package es.zaltaren.maps.internal;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a view is clicked.
 */
public interface ItemClickListener {

  /**
   * Called when a view has been clicked.
   *
   * @param v the view that was clicked.
   */
  void onClick(View v, int position);
}
