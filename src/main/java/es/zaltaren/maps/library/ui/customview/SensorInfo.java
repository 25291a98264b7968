/*
 * Compound view that shows an icon and a value text, configured from XML attributes. The
 * constructor reads the attributes, inflates the child layout into this LinearLayout and colors
 * the text. After that, setText, setDisabled and setStarting change the value, and setText can
 * flash the text from the highlight color back to the normal one. The view also registers itself
 * with ThemeLoader, and prepareTheme tints the icon when the theme it receives has colors.
 */
package es.zaltaren.maps.library.ui.customview;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.library.R;

public class SensorInfo extends LinearLayout
        implements ThemeLoader.ThemeCallback {

    public ImageView imageView;
    public TextView valueView;

    public int imageResId;
    public int textColor;
    public int textColorHighlight;
    public int highlightDuration;
    /**
     * When true, every setText call triggers highlight(); it is read from XML and is false by
     * default.
     */
    public boolean flashOnUpdate;

    public View rootView;

    public SensorInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public void setText(String text) {
        this.valueView.setText(text);
        if (this.flashOnUpdate) {
            this.highlight();
        }
    }

    /**
     * Animates the value text's textColor property from textColorHighlight to textColor over
     * highlightDuration milliseconds, which is 600 unless set in XML. ArgbEvaluator blends each
     * color channel, so the text fades smoothly instead of stepping through raw int values.
     */
    public final void highlight() {
        ObjectAnimator colorAnimation = ObjectAnimator.ofObject(valueView, "textColor", new ArgbEvaluator(), this.textColorHighlight, this.textColor);
        colorAnimation.setDuration(this.highlightDuration);
        colorAnimation.start();
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        // Every attribute is read before recycle() below, because a recycled TypedArray must not
        // be used again.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.zaltaren_SensorInfo, 0, 0);
        this.imageResId = typedArray.getResourceId(R.styleable.zaltaren_SensorInfo_zaltaren_image, -1);
        this.textColor = typedArray.getColor(R.styleable.zaltaren_SensorInfo_zaltaren_textColor, ContextCompat.getColor(context, R.color.zaltaren_primary_dark));
        this.textColorHighlight = typedArray.getColor(R.styleable.zaltaren_SensorInfo_zaltaren_textColorHighlight, ContextCompat.getColor(context, R.color.zaltaren_sensor_scanned));

        this.highlightDuration = typedArray.getInt(R.styleable.zaltaren_SensorInfo_zaltaren_highLightDuration, 600);
        this.flashOnUpdate = typedArray.getBoolean(R.styleable.zaltaren_SensorInfo_zaltaren_flashOnUpdate, false);

        typedArray.recycle();

        // With this view passed as the root, the layout is attached to it, so rootView is this
        // view itself and the lookups below search its new children.
        rootView = inflate(context, R.layout.zaltaren_layout_sensor_info, this);

        imageView = rootView.findViewById(R.id.imageView_image);
        valueView = rootView.findViewById(R.id.tv_value);

        imageView.setImageResource(imageResId);
        valueView.setTextColor(textColor);

        // Comes after the child lookups because prepareTheme tints imageView, which must already
        // exist.
        ThemeLoader.loadTheme(this);
    }

    @Override
    public void prepareTheme(AppTheme appTheme) {

        // Without colors, the icon keeps its original tint.
        AppTheme.Colors colors = appTheme.getColors();
        if(colors != null) {
            imageView.setColorFilter(colors.getSecondary());
        }
    }

    public void setDisabled() {
        valueView.setText(R.string.zaltaren_disabled);
    }

    public void setStarting() {
        valueView.setText(R.string.zaltaren_starting);
    }
}
