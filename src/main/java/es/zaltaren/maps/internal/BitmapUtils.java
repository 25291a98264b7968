/*
 * Static helpers that build and transform Android bitmaps for map markers. They decode resources,
 * assets and Base64 text, and stack a centered two-paint text label above a marker image. They
 * also shrink images to a square box, tint, overlay and rasterize drawables. No state is shared:
 * each method takes its inputs and returns a bitmap or string. loadImage falls back to
 * decodeResource when an asset cannot be read, and encodeBase64 and decodeBase64 form the PNG
 * round trip used to store icons as text. Most methods allocate a new bitmap; the exceptions are
 * noted on each method.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import es.zaltaren.maps.library.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static Bitmap decodeResource(Context context, @DrawableRes int markerDrawable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, with no subsampling.
        options.inSampleSize = 1;
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), markerDrawable, options);
        return bitmap;
    }

    public static Bitmap createLabeledBitmap(Context context, Bitmap baseBitmap, String label, boolean forward, float resolutionModifier) {
        float includedScale = 2.0f; // minimum scale used for the text size
        // The text size never drops below the 2.0 floor: a resolutionModifier of 1.5 gives 11.35 *
        // 2 = 22.7, truncated to 22, while 3 gives 34.05, truncated to 34.
        int textSize = (int) (11.35 * Math.max(includedScale, resolutionModifier));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Paint for the text
        TextPaint fillPaint = new TextPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(textSize);
        fillPaint.setColor(ContextCompat.getColor(context,
                forward ? R.color.zaltaren_info_color : R.color.zaltaren_colorAccent));

        // Paint for the Stroke around the text
        TextPaint strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke paint outlines each glyph, and drawn beneath the fill it leaves a border of
        // the primary color around the text.
        strokePaint.setStrokeWidth(6);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(textSize);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.zaltaren_colorPrimary));

        //text with linebreak
        final int staticLayoutWidth = baseBitmap.getWidth() * 3;

        // Vertical gap in pixels between the bottom of the text block and the top of the marker.
        final int marginFromText = 14;

        // Both layouts share text, width, alignment and break strategy and differ only in paint,
        // so their lines wrap identically and the outline lines up with the fill.
        StaticLayout.Builder fillTextBuilder = StaticLayout.Builder.obtain(label, 0, label.length(), fillPaint, staticLayoutWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER);

        StaticLayout.Builder backgroundTextBuilder = StaticLayout.Builder.obtain(label, 0, label.length(), strokePaint, staticLayoutWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER);

        fillTextBuilder = fillTextBuilder.setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY);
        backgroundTextBuilder = backgroundTextBuilder.setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY);

        StaticLayout fillTextLayout = fillTextBuilder.build();
        StaticLayout backgroundTextLayout = backgroundTextBuilder.build();

        // The height comes from the fill layout only; the stroke layout wraps the same text at the
        // same width.
        int textLayoutHeight = fillTextLayout.getHeight();

        // create bitmap
        Bitmap bitmap = Bitmap.createBitmap(staticLayoutWidth, baseBitmap.getHeight() + textLayoutHeight + marginFromText,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        // Order matters: the stroke is painted first so the fill covers its inner half, leaving
        // only the outline visible around the glyphs. Both layouts draw at the canvas origin,
        // which puts the text at the top of the bitmap.
        backgroundTextLayout.draw(canvas);
        fillTextLayout.draw(canvas);

        // Horizontal center offset of the marker
        float horizontalCenterOffset = ((float) staticLayoutWidth - baseBitmap.getWidth()) / 2;

        // The marker sits below the text and the gap, centered horizontally: with a 120 px width
        // and a 40 px marker the offset is (120 - 40) / 2 = 40.
        canvas.drawBitmap(baseBitmap, horizontalCenterOffset, textLayoutHeight + marginFromText, paint);

        return bitmap;
    }

    public static Bitmap loadImage(Context context, String path, @DrawableRes int fallbackDrawableId, float scale) {

        // An asset image that opens is returned as decoded, without applying scale; an IOException
        // or a null path drops to the resource fallback.
        if (path != null) {
            try (InputStream ims = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(ims);
            } catch (IOException ignored) {
            }
        }
        Bitmap bitmap = decodeResource(context, fallbackDrawableId);
        // Only the fallback is scaled, so a 64x48 resource with scale 0.5 becomes 32x24. The
        // decoded original is recycled once the scaled copy exists.
        if (scale != 1) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap scaledBitMap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
            bitmap.recycle();
            return scaledBitMap;
        }
        return bitmap;

    }

    public static Bitmap scaleToFit(Bitmap viewportImageList, int baseWidth, float scale) {
        int height = viewportImageList.getHeight();
        int width = viewportImageList.getWidth();
        // The target is a square box of baseWidth * scale on each side; for example, 100 and 0.5
        // give a 50x50 box.
        int widthFit = (int) (baseWidth * scale);
        int heightFit = widthFit;

        // The smaller ratio keeps the aspect ratio while fitting both sides: a 200x100 image in a
        // 50x50 box gives min(0.25, 0.5) = 0.25 and a 50x25 result.
        float ratio = Math.min(
                ((float) widthFit / width),
                ((float) heightFit / height));
        // When no shrink is needed the same instance comes back, not a copy, so the caller still
        // shares it with whoever owns the input.
        if (ratio >= 1) return viewportImageList; // Do not upscale the image

        // recreate the new Bitmap
        Bitmap rotatedBitmap = Bitmap.createScaledBitmap(viewportImageList,
                (int) (ratio * width),
                (int) (ratio * height), true);
        return rotatedBitmap;
    }

    /**
     * Draws the source through a PorterDuff color filter into a new ARGB_8888 bitmap of the same
     * size, leaving the source unchanged. The mode decides how the color combines with the source
     * pixels; for example, SRC_IN keeps the source alpha and replaces its color.
     */
    public static Bitmap tint(Bitmap sourceBitmap, int color, PorterDuff.Mode mode) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return resultBitmap;
    }

    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The result takes bmp1's size and config; bmp1 is drawn first as the background, with
        // bmp2 on top.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        // The horizontal offset is halved with integer division and reused for y, so bmp2 is
        // centered vertically as well only when both bitmaps' width and height differences match,
        // as with square images.
        float xCanvas = (bmp1.getWidth() - bmp2.getWidth()) / 2;
        float yCanvas = xCanvas;
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, xCanvas, yCanvas, null);
        return bmOverlay;
    }

    static public Bitmap drawableToBitmap(Drawable drawable, float scale) {
        // A BitmapDrawable hands back its own backing bitmap, and the scale argument is ignored
        // for it.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size report -1; clamping to 1 keeps the dimensions positive
        // before scaling.
        intrinsicWidth  = intrinsicWidth > 0 ? intrinsicWidth : 1;
        int intrinsicHeight = drawable.getIntrinsicHeight();
        intrinsicHeight = intrinsicHeight > 0 ? intrinsicHeight : 1;
        // A 24x24 drawable at scale 1.8 gives 43.2, truncated to a 43x43 bitmap, and setBounds
        // stretches the drawable to fill it.
        Bitmap bitmap = Bitmap.createBitmap((int)(intrinsicWidth*scale), (int)(intrinsicHeight*scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static public Bitmap decodeBase64(String base64Code) {
        // Base64.DEFAULT accepts the line-wrapped text that encodeBase64 produces; decodeByteArray
        // yields null when the bytes are not a recognized image.
        byte[] imageAsBytes = Base64.decode(base64Code, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }
    static public String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and icons round-trip through
        // decodeBase64 unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

}
