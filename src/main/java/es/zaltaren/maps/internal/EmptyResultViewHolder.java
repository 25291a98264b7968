package es.zaltaren.maps.internal;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.library.R;

/**
 * View holder for list items that render empty search results.
 */
public class EmptyResultViewHolder extends RecyclerView.ViewHolder {
  public TextView emptyResultText;

  /**
   * Builds a new empty result holder.
   *
   * @param itemView the view for the item being rendered
   */
  public EmptyResultViewHolder(View itemView) {
    super(itemView);
    // The item layout must contain txt_empty_result. Otherwise findViewById leaves this field
    // null.
    emptyResultText = itemView.findViewById(R.id.txt_empty_result);
  }
}
