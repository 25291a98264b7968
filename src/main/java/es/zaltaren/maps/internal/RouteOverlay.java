/*
 * Renders routes onto a canvas as stroked polylines, multiplying each coordinate by the inherited
 * scale factor. draw strokes each route as its own path with rounded joins, caps and corners. It
 * then passes every coordinate, flattened in route order, to the inherited drawCoordinates. The
 * width, color and route lists are fixed at construction, and the route lists are read on each
 * draw without being copied.
 */
package es.zaltaren.maps.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import es.zaltaren.sdk.model.location.CartesianCoordinate;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends BitmapRenderer {

    /**
     * Semi-transparent blue with alpha 100 out of 255, about 39% opacity.
     */
    public static final int DEFAULT_COLOR = Color.argb(100, 0, 117, 201);

    static {
        Color.argb(100, 102, 255, 102);
        Color.argb(180, 102, 255, 102);
    }

    public final List<List<CartesianCoordinate>> routes;
    public final float strokeWidth;
    public final int color;

    public RouteOverlay(int widthPx, int heightPx, List<List<CartesianCoordinate>> routes, float strokeWidth, int color) {
        super(widthPx, heightPx);
        this.routes = routes;
        this.strokeWidth = strokeWidth;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        // A flattened list so drawCoordinates sees every point of every route in order; the route
        // lists themselves are left unchanged.
        List<CartesianCoordinate> coordinates = new ArrayList<>();
        for (List<CartesianCoordinate> route: routes){
            coordinates.addAll(route);
        }

        strokePaths(canvas, color, (float)(strokeWidth * scale));
        drawCoordinates(canvas, coordinates);
    }

    public final void strokePaths(Canvas canvas, int color, float strokeWidth) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The corner radius of 10 is applied in canvas pixels and is not multiplied by scale, so
        // corners look relatively rounder at small scales.
        CornerPathEffect corners = new CornerPathEffect(10);
        paint.setPathEffect(corners);
        for (List<CartesianCoordinate> route: routes) {
            // Empty routes are skipped, and a route with a single point yields a path made of a
            // moveTo alone.
            if (route.isEmpty()) continue;

            Path path = new Path();
            // Each route starts a fresh path, so separate routes are never joined by a connecting
            // line.
            path.moveTo((float)(route.get(0).getX() * scale), (float)(route.get(0).getY() * scale));
            for (int i = 1; i < route.size(); i++) {
                CartesianCoordinate next = route.get(i);
                path.lineTo((float)(next.getX() * scale), (float)(next.getY() * scale));
            }

            canvas.drawPath(path, paint);
        }
    }
}
