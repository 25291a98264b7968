/*
 * Static helpers for views: converting dp to pixels, changing a view's bottom margin, tinting the
 * action bar and status bar with a theme's primary color, and passing a pixel value through
 * TypedValue.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class  ViewUtils {
    //Transforms To pixels
  public static float dpToPixels(float x,Context c) {
      // 160 dpi is Android's baseline density, so 10 dp at densityDpi 480 gives 10 × 3 = 30 px.
      return x * (c.getResources().getDisplayMetrics().densityDpi / 160f);
  }

  public static void setBottomMargin(View view, int bottomMargin) {
    // A view whose layout params carry no margins is left unchanged; the other three margins are
    // kept.
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
      // Needed for the new margin to take effect on the next layout pass.
      view.requestLayout();
    }
  }

  public static void applyThemeColors(AppCompatActivity appCompatActivity, AppTheme appTheme) {
    AppTheme.Colors colors = appTheme.getColors();
    // A theme without colors changes nothing, while the status bar is tinted even when the
    // activity has no action bar.
    if (colors != null) {
      int color = colors.getPrimary();
      ActionBar actionBar = appCompatActivity.getSupportActionBar();
      if (actionBar != null) {
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
      }
      Window window = appCompatActivity.getWindow();
      window.setStatusBarColor(color);
    }
  }

  //CONTEXT->CONFIG->PIXELS
  public static float toPixelDimension(float dimension,Context context) {
    // With the pixel unit, applyDimension returns the value unchanged, so 12 gives 12 on any
    // display.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
            dimension,
            context.getResources().getDisplayMetrics());
  }
}
