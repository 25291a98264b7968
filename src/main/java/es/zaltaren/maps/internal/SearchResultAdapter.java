/*
 * Shows search results in a RecyclerView, one row per MapSelection, laid out by the selection's
 * type. POIs show a floor label and floor name, buildings a fixed icon and their identifier,
 * undefined entries only their label, and saved custom POIs their name, floor and stored icon. The
 * base adapter supplies items, context and setItems, and showSearchResult replaces the list with a
 * single text-only entry.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.library.R;

import java.util.ArrayList;
import java.util.Collections;

public class SearchResultAdapter extends EmptyAwareAdapter<MapSelection> {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup container) {
        return new SearchResultViewHolder(inflater.inflate(R.layout.zaltaren_search_result, container, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder resultViewHolder = (SearchResultViewHolder) holder;
        MapSelection selection = items.get(position);
        // The default title color is set on every bind because a recycled row may still carry the
        // custom-POI color set below.
        resultViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.zaltaren_indications_text_primary));
        if (selection.getType() == MapSelection.Type.POI) {
            // INVISIBLE rather than GONE keeps the space the icon takes in the row.
            resultViewHolder.icon.setVisibility(View.INVISIBLE);
            resultViewHolder.titleText.setText(selection.getPoi().getFloorLabel());
            // The trailing space separates the floor word from the number shown in the next view.
            resultViewHolder.floorLabel.setText(context.getString(R.string.zaltaren_floor) + " ");
            resultViewHolder.floorNumber.setText(String.valueOf(selection.getPoi().getFloorName()));
        } else if (selection.getType() == MapSelection.Type.BUILDING) {
            resultViewHolder.icon.setVisibility(View.VISIBLE);
            resultViewHolder.titleText.setText(selection.getBuilding().identifier);
            // Floor texts are cleared explicitly because the holder may have been used for a POI
            // row before.
            resultViewHolder.floorLabel.setText("");
            resultViewHolder.floorNumber.setText("");
            resultViewHolder.icon.setImageResource(R.drawable.zaltaren_building);
        } else if (selection.getType() == MapSelection.Type.UNDEFINED) {
            resultViewHolder.icon.setVisibility(View.INVISIBLE);
            resultViewHolder.titleText.setText(selection.getLabel());
            resultViewHolder.floorLabel.setText("");
            resultViewHolder.floorNumber.setText("");
        } else if (selection.getType() == MapSelection.Type.CUSTOMSAVEDPOI) {
            CustomPoiEntity customPoiEntity = selection.getCustomPoi();
            // With no custom POI entity the row keeps its earlier content, except for the title
            // color set above.
            if (customPoiEntity == null) return;

            resultViewHolder.icon.setVisibility(View.VISIBLE);
            resultViewHolder.titleText.setText(customPoiEntity.getName());
            resultViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.zaltaren_primary_color));
            resultViewHolder.floorLabel.setText(context.getString(R.string.zaltaren_floor) + " ");
            // The floor label is looked up in the currently selected building by the POI's level
            // id.
            resultViewHolder.floorNumber.setText(String.valueOf(BuildingsManager.getInstance().getSelectedBuilding().findFloor(customPoiEntity.getLevelId()).getLabel()));
            // The selected icon takes priority over the unselected one; with neither, the icon
            // view keeps whatever image it already had.
            if (customPoiEntity.hasSelectedIcon()) {
                resultViewHolder.icon.setImageBitmap(customPoiEntity.getSelectedIcon());
            } else if (customPoiEntity.hasUnselectedIcon()) {
                resultViewHolder.icon.setImageBitmap(customPoiEntity.getUnselectedIcon());
            }
        }
    }

    public void showSearchResult(String text) {
        MapSelection response = new MapSelection(text);
        // The list is copied into an ArrayList because Collections.singletonList is immutable.
        setItems(new ArrayList<>(Collections.singletonList(response)));
    }

    /**
     * Looks up the row's view references once, when the row is inflated, so binding reuses them.
     */
    public static final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public TextView titleText;
        public TextView floorLabel;
        public TextView floorNumber;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview_search_result);
            titleText = itemView.findViewById(R.id.txt_search_result);
            floorLabel = itemView.findViewById(R.id.txt_floor_text);
            floorNumber = itemView.findViewById(R.id.txt_floor_level);
        }
    }
}
