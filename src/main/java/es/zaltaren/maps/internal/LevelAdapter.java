/*
 * RecyclerView adapter that lists floors from a FloorNameRequest, one row per floor, and styles
 * each row by its levelDisplay value. The constructor loads the three background drawables, clears
 * the tint of two of them through DrawableCompat wrappers, and then asks ThemeLoader for the app
 * theme. prepareTheme retints the positioning and selected backgrounds from the theme's primary
 * colour. setLevels swaps the whole request and redraws, while clear empties the current list in
 * place.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.library.R;

import java.util.Collections;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> implements ThemeLoader.ThemeCallback {


    /**
     * Starts as a request with an empty list, so getItemCount is 0 before setLevels.
     */
    public FloorNameRequest levels;
    public Context context;
    public Drawable selectedBackground;
    public Drawable positioningBackground;
    public Drawable defaultBackground;


    public LevelAdapter(Context context) {
        this.context = context;
        this.levels = new FloorNameRequest();
        this.levels.floors = Collections.emptyList();
        this.loadBackgrounds();
        this.applyTint();
    }

    /**
     * levelDisplay 1 gives the selected background with normal text, 2 the positioning background
     * with bold text, and any other value the default background with normal text.
     */
    public final void bindLevel(LevelViewHolder holder, LevelInfo level) {
        Drawable background = defaultBackground;
        int style = R.style.zaltaren_normalText;
        switch (level.levelDisplay) {
            case 1:
                background = selectedBackground;
                break;
            case 2:
                background = positioningBackground;
                style = R.style.zaltaren_boldText;
        }
        holder.numberText.setTextAppearance(context, style);
        // Each bind sets both style and background, so a recycled row does not keep a previous
        // floor's look.
        holder.itemView.setBackground(background);
    }

    public void clear() {
        // The list inside the current request is cleared in place rather than replaced, so the
        // list handed to setLevels is emptied too.
        this.levels.floors.clear();
        notifyDataSetChanged();
    }


    public final void loadBackgrounds() {
        positioningBackground = AppCompatResources.getDrawable(this.context, R.drawable.zaltaren_item_level_background_positioning);
        selectedBackground = AppCompatResources.getDrawable(this.context, R.drawable.zaltaren_item_level_background_selected);
        defaultBackground = AppCompatResources.getDrawable(this.context, R.drawable.zaltaren_item_level_background);
    }


    public final void applyTint() {
        Drawable positioning = DrawableCompat.wrap(positioningBackground);
        positioning.setTintList(null);
        Drawable selected = DrawableCompat.wrap(selectedBackground);
        selected.setTintList(null);
        // Theme colours arrive through prepareTheme, which this adapter implements as the
        // ThemeCallback.
        ThemeLoader.loadTheme(this);
    }

    @Override
    public int getItemCount() {
        return this.levels.floors.size();
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zaltaren_item_level, parent, false);
        return new LevelViewHolder(view);
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside the floors list.
     */
    public LevelInfo getLevel(int position) {
        return levels.floors.get(position);
    }

    public void setLevels(FloorNameRequest levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        LevelInfo level = this.levels.floors.get(position);
        holder.numberText.setText(level.getFloorName());
        this.bindLevel(holder, level);
    }

    public FloorNameRequest getLevels() {
        return this.levels;
    }


    @Override
    public void prepareTheme(AppTheme theme) {
        AppTheme.Colors colors = theme.getColors();
        // Without theme colours both backgrounds keep their untinted state.
        if (colors == null) {
            return;
        }

        // Stored back into the fields, so later binds use the tinted drawables.
        positioningBackground = DrawableCompat.wrap(positioningBackground);
        positioningBackground.setTint(colors.getPrimary());

        selectedBackground = DrawableCompat.wrap(selectedBackground);
        // The selected background gets the primary colour darkened by ButtonTintUtils with factor
        // 0.25, so it differs from the positioning background, which gets the plain primary.
        int darkerColorPrimary = ButtonTintUtils.darken(colors.getPrimary(), 0.25f);
        selectedBackground.setTint(darkerColorPrimary);
    }

    public final class LevelViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;

        public LevelViewHolder(View itemView) {
            super(itemView);
            this.numberText = itemView.findViewById(R.id.txt_level_number);
        }
    }

}
