/*
 * Displays a list of CustomField key/value pairs in a RecyclerView, one inflated row per field.
 * Each holder keeps the key and value text views found once at creation, and binding fills them
 * from the field at that position. Fields keyed beacons_uuids have their comma-separated value
 * shown on separate lines.
 */
package es.zaltaren.maps.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.library.R;

import java.util.Arrays;
import java.util.List;

public class CustomFieldsAdapter extends RecyclerView.Adapter<CustomFieldsAdapter.CustomFieldViewHolder> {

    /**
     * The list is stored as given, not copied, so changes to it need the usual RecyclerView notify
     * calls to appear.
     */
    public List<CustomField> items;

    /**
     * Default constructor.
     *
     * @param items to be shown.
     */
    public CustomFieldsAdapter(@NonNull List<CustomField> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CustomFieldsAdapter.CustomFieldViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent,
        int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.zaltaren_custom_field_result, parent, false);
        return new CustomFieldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomFieldsAdapter.CustomFieldViewHolder holder,
                                 int position) {
        CustomField field = items.get(position);
        // beacons_uuids values are split on commas and appended piece by piece, one per line.
        // Other keys set both texts directly.
        if (field.getKey().equals("beacons_uuids")) {
            // Clearing first is needed because holders are recycled and append would otherwise add
            // to the previous row's text.
            holder.valueView.setText("");
            // A newline goes before a piece only when the view already holds text: "a,b,c" gives
            // "a\nb\nc", while ",b" gives "b" because the empty first piece leaves the length at
            // zero.
            for (String item : Arrays.asList(field.getValue().split(","))) holder.valueView.append(holder.valueView.length() > 0 ? "\n" + item : item);
            holder.keyView.setText(field.getKey());
        } else {
            holder.keyView.setText(field.getKey());
            holder.valueView.setText(field.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class CustomFieldViewHolder extends RecyclerView.ViewHolder {

        public TextView keyView;
        public TextView valueView;

        /**
         * Default constructor.
         *
         * @param view the view to be contained in this holder.
         */
        public CustomFieldViewHolder(@NonNull View view) {
            super(view);
            keyView = view.findViewById(R.id.txt_custom_field_key);
            valueView = view.findViewById(R.id.txt_custom_field_value);
        }
    }
}
