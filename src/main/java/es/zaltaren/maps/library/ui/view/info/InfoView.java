/*
 * RelativeLayout container that reads the zaltaren_InfoView styled attributes when inflated from
 * XML.
 */
package es.zaltaren.maps.library.ui.view.info;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import es.zaltaren.maps.library.R;

public class InfoView extends RelativeLayout {

    public InfoView(Context context) {
        super(context);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.zaltaren_InfoView, 0, 0);

        try {

        } finally {
            // Recycled in finally so the TypedArray goes back to the system pool even if reading
            // the attributes throws.
            a.recycle();
        }
    }
}
