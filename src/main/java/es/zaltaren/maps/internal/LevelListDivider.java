/*
 * Draws the level list's divider drawable beneath each visible row of a RecyclerView except the
 * last, painting over the item views rather than behind them.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.library.R;

public class LevelListDivider extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public LevelListDivider(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.zaltaren_level_list_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping at childCount - 1 skips the last attached child, so with zero or one child
        // nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin, is as tall as the drawable's
            // intrinsic height and spans the padded width of the list.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
