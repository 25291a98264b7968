/*
 * Loads floor map bitmaps, serving them from a bitmap cache when possible and downloading them
 * through the SDK otherwise. loadMap tries the cache, then broadcasts a download status and
 * fetches. The fetch callback rejects oversize images, may scale large ones down, delivers the
 * result and caches it. Every result, null included, reaches the caller through deliverBitmap,
 * which posts to MainThread, so the callback sees onBitmap or onError there.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Floor;

public class MapImageLoader {

    public final Context context;
    public final BitmapCache cache;
    public final MainThread executor = MainThread.getInstance();

    public MapImageLoader(Context ctx, BitmapCache cache) {
        this.context = ctx;
        this.cache = cache;
    }

    /**
     * The cache key is only the last segment of the map URL, so floors whose URLs end in the same
     * file name share one cache entry.
     */
    public Bitmap getCachedBitmap(Floor floor) {
        String filename = lastPathSegment(floor.getMapUrl().toString());
        return cache.getBitmap(filename);
    }


    public void cacheBitmap(Floor floor, Bitmap bitmap) {
        String filename = lastPathSegment(floor.getMapUrl().toString());
        cache.putBitmap(filename, bitmap);
    }

    /**
     * For "a/b/map.png" this gives "map.png"; split drops trailing empty strings, so "a/b/" gives
     * "b".
     */
    public String lastPathSegment(String src) {
        String[] pathSegments = src.split("/");
        return pathSegments[pathSegments.length - 1];
    }

    public void sendDownloadStatus() {
        // The broadcast always carries download set to false and goes through
        // LocalBroadcastManager, so only receivers inside this app see it.
        Intent intent = new Intent("download_status");
        intent.putExtra("download", false);
        Context ctx = context;
        if (ctx != null) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        }
    }

    /**
     * Load map from floor.
     *
     * @param floor    the floor of the map to load.
     * @param callback the callback that will be notified when loading is finished.
     */
    public void loadMap(final Floor floor, final BitmapCallback callback) {
        Bitmap cachedBitmap = getCachedBitmap(floor);
        if (cachedBitmap != null) {
            deliverBitmap(cachedBitmap, callback);
            return;
        }

        sendDownloadStatus();

        //Load bitmap
        ZaltarenSdk.communicationManager()
                .fetchMapFromFloor(
                        floor, new AuthErrorHandler<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap result) {
                                int height = result.getHeight();
                                int width = result.getWidth();
                                // An image with either side above 4096 pixels is refused with a
                                // toast and reported as an error, and nothing is cached.
                                if (width > 4096 || height > 4096) {
                                    Toast.makeText(context, R.string.zaltaren_error_image_resolution, Toast.LENGTH_SHORT).show();
                                    deliverBitmap(null, callback);
                                    return;
                                }

                                // With both sides capped at 4096, the int product is at most
                                // 16,777,216, so it cannot overflow before widening to long.
                                long area
                                        = height * width;


                                // Above the area limit, on devices that ask for it, both sides are
                                // divided by the square root of the area ratio, so the area drops
                                // to about the limit. For 4000 by 4000 the area is 1.6E7, the
                                // ratio is about 1.052 and the length ratio about 1.0256;
                                // floor(4000 / 1.0256) is 3900, whose square is 1.521E7.
                                if (area > 1.521E7 && DeviceCapabilities.from(context).shouldDownscaleMaps()) {
                                    double areaRatio = area / 1.521E7;
                                    double lengthRatio = Math.sqrt(areaRatio);

                                    final Bitmap bitmap = Bitmap.createScaledBitmap(
                                            result,
                                            (int) Math.floor(width / lengthRatio),
                                            (int) Math.floor(height / lengthRatio), false
                                    );
                                    // The callback is posted before the bitmap is cached, and the
                                    // scaled bitmap, not the original, is what gets cached.
                                    deliverBitmap(bitmap, callback);
                                    cacheBitmap(floor, bitmap);
                                } else {
                                    deliverBitmap(result, callback);
                                    cacheBitmap(floor, result);
                                }
                            }

                            @Override
                            public void onFailure(es.zaltaren.sdk.error.Error error) {
                                super.onFailure(error);
                                deliverBitmap(null, callback);
                            }
                        }
                );
    }

    public void deliverBitmap(final Bitmap bitmap, final BitmapCallback callback) {
        executor.post(
                () -> {
                    if (bitmap == null) {
                        callback.onError();
                    } else {
                        callback.onBitmap(bitmap);
                    }
                }
        );
    }

    public interface BitmapCallback {

        void onBitmap(Bitmap result);

        void onError();
    }
}
