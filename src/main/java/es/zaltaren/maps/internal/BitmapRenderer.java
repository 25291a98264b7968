/*
 * Abstract renderer that rasterises a subclass's drawing into an ARGB bitmap whose longest side is
 * scaled up or down to a fixed size. render creates the canvas and hands it to draw, and
 * drawCoordinates plots points in the same scaled space.
 */
package es.zaltaren.maps.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import es.zaltaren.sdk.model.location.CartesianCoordinate;

import java.util.List;

public abstract class BitmapRenderer {

    public final int width;
    public final int height;
    public final double scale;

    public BitmapRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        double max = Math.max(width, height);
        double range = Math.max(width, height);
        // A longest side up to 2048 is scaled to exactly 2048, and anything longer to 4096; e.g.
        // 1000x500 gives scale 2.048 and a 2048x1024 bitmap.
        if(max > 1024 * 2){
            this.scale = 4096 / range;
        }else{
            this.scale = (1024 * 2)/ range;
        }
    }

    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap((int)(width * scale), (int)(height * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public abstract void draw(Canvas canvas);

    public void drawCoordinates(Canvas canvas, List<CartesianCoordinate> coordinates) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Dot size grows with scale: 2.048 gives (int)(0.41 + 1) = 1 pixel.
        final int radius = (int)(scale/5d + 1);
        for(CartesianCoordinate c : coordinates){
            canvas.drawCircle((int)Math.round(c.getX() * scale), (int)Math.round(c.getY() * scale), radius, paint);
        }
    }


}
