/*
 * RecyclerView adapter that shows a single placeholder row when its item list is empty. With items
 * present, every row is a regular item whose view holder creation and binding are left to
 * subclasses. View type 0 selects the placeholder and type 1 selects items. The indoorMode flag
 * picks which "no data" text the placeholder shows.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.library.R;

import java.util.ArrayList;
import java.util.List;

public abstract class EmptyAwareAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> items = new ArrayList<>();

    public Context context;
    public boolean indoorMode;

    public EmptyAwareAdapter(Context context) {
        this.context = context;
    }

    public T getItem(int position) {
        // Returns null for an empty list. Otherwise position must be within range, or List.get
        // throws.
        return items.isEmpty() ? null : items.get(position);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A non-zero type means real items exist, so the subclass binds them. The else branch
        // relies on type 0 having been created as an EmptyResultViewHolder.
        if (getItemViewType(position) != 0) {
            bindItemViewHolder(holder, position);
        } else {
            ((EmptyResultViewHolder) holder).emptyResultText.setText(indoorMode ?
                    R.string.zaltaren_no_indoor_data_available :
                    R.string.zaltaren_no_data_available);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        RecyclerView.ViewHolder viewHolder;
        // Type 0 inflates the placeholder layout without attaching it. Any other type is handed to
        // the subclass.
        switch (viewType) {
            case 0:
                View emptyView = inflater.inflate(R.layout.zaltaren_empty_view, parent, false);
                viewHolder = new EmptyResultViewHolder(emptyView);
                break;
            default:
                viewHolder = createItemViewHolder(inflater, parent);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // An empty list still counts one row, so the placeholder is displayed. For example, 0
        // items give 1 row of type 0, while 3 items give 3 rows of type 1.
        return this.items.isEmpty() ? 1 : this.items.size();
    }

    // 0 is the empty placeholder view, 1 a regular item
    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? 0 : 1;
    }

    public void setItems(List<T> items) {
        // Stores the caller's list reference itself and redraws the whole list, because the row
        // count may switch between placeholder and items.
        this.items = items;
        notifyDataSetChanged();
    }
}
