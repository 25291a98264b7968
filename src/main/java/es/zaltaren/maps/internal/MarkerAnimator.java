/*
 * Moves a cursor marker and its accuracy circle to each new location, snapping on the first and
 * animating afterwards. update turns the Location into a LatLng, a bearing and a radius. It hands
 * these to animatePosition, animateRotation and animateRadius, and each of those cancels its own
 * animator and starts a new one from the current value toward the new target. The current* fields
 * track every animation frame, while the target* fields record where each animation is heading, so
 * repeated targets are skipped and a cancelled animation restarts from where it stopped. reset
 * clears the stored location and targets so the next update snaps again.
 */
package es.zaltaren.maps.internal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

/**
 * This class handles the use of {@link ObjectAnimator} to move (rotate) a
 * {@link com.google.android.gms.maps.model.Marker} (usually located in google maps).
 */
public final class MarkerAnimator {

    /**
     * Set only by the first update and cleared by reset; null means the next update snaps without
     * animation.
     */
    public Location lastLocation;

    /**
     * End values of the latest started animations, compared with new values to skip repeats.
     */
    public LatLng targetPosition = null;
    public float targetBearing = 0.0f;
    public float targetRadius = 0.0f;
    /**
     * Written on every animation frame, so these hold the on-screen values even after a cancel.
     */
    public LatLng currentPosition = null;
    public float currentBearing = 0.0f;
    public float currentRadius = 0.0f;
    public ValueAnimator positionAnimator = new ValueAnimator();
    public ValueAnimator rotationAnimator = new ValueAnimator();
    public ValueAnimator radiusAnimator = new ValueAnimator();

    /**
     * Java's % keeps the sign of the left operand, hence the second step: -30 gives -30 and then
     * 330, while 400 gives 40 and stays 40. Results lie in [0, 360).
     */
    public final float normalizeAngle(float angle) {
        angle = angle % 360f;
        return (angle + 360f) % 360f;
    }

    /**
     * Straight linear blend in degrees: fraction 0 gives a and 1 gives b, so latitudes 10 to 20 at
     * fraction 0.25 give 12.5.
     */
    public final LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lat = (b.latitude - a.latitude) * fraction + a.latitude;
        double lng = (b.longitude - a.longitude) * fraction + a.longitude;
        return new LatLng(lat, lng);
    }

    /**
     * Forgets the last location, so the next update is applied without animation.
     */
    public synchronized void reset() {
        lastLocation = null;
        positionAnimator.cancel();
        rotationAnimator.cancel();
        radiusAnimator.cancel();
        // The current values are left as they are; the snap branch of the next update overwrites
        // them.
        targetPosition = null;
        targetBearing = 0.0f;
        targetRadius = 0.0f;
    }

    // Moves the cursor and its accuracy circle to the given location,
    // animating the change unless it is the first location.
    public synchronized void update(
            final Marker cursor,
            final GroundOverlay radiusCircle,
            Location location
    ) {
        Coordinate coordinate = location.getCoordinate();
        LatLng position = new LatLng(
                coordinate.getLatitude(),
                coordinate.getLongitude());
        float bearing = (float) location.getBearing().degrees();
        // The circle size is twice the reported accuracy, so an accuracy of 3 gives 6.
        float radius = 2 * location.getAccuracy();

        if (lastLocation == null) {
            cursor.setRotation(bearing);
            cursor.setPosition(position);
            // Position and size are set directly, so the circle matches the cursor with no
            // animation.
            radiusCircle.setPosition(position);
            radiusCircle.setDimensions(radius);

            lastLocation = location;

            currentPosition = position;
            currentBearing = bearing;
            currentRadius = radius;

            return;
        }

        // The three animators run independently: position and radius over 500 ms, rotation over
        // 200 ms.
        animatePosition(cursor, radiusCircle, location);
        animateRotation(cursor, location);
        animateRadius(radiusCircle, radius);
    }

    public final synchronized void animateRadius(final GroundOverlay radiusCircle, final float radius) {
        // Avoid working with not differing values
        if (targetRadius == radius) {
            return;
        }

        // Stop the animation
        radiusAnimator.cancel();

        // Avoid too small differences
        if (Math.abs(radius - currentRadius) < 0.2) {
            // Returning after the cancel leaves the circle at whatever size the cancelled
            // animation reached; with current 6.0 and new 6.1 there is no animation, and
            // targetRadius is not updated.
            return;
        }

        // Avoid working with not differing values
        if (currentRadius != radius) {
            // A new animator is made for each change; with no target object, ObjectAnimator only
            // feeds values to the update listener.
            radiusAnimator = new ObjectAnimator();

            radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                synchronized public void onAnimationUpdate(ValueAnimator animation) {
                    currentRadius = (float) animation.getAnimatedValue();
                    radiusCircle.setDimensions(currentRadius);
                }
            });

            // Starts from the live currentRadius, so a change in the middle of an animation
            // continues without a jump.
            radiusAnimator.setFloatValues(currentRadius, radius);
            radiusAnimator.setDuration(500);
            radiusAnimator.start();
            targetRadius = radius;
        }
    }

    public final synchronized void animateRotation(final Marker marker, Location location) {
        // The local variable shadows the field; this.targetBearing still holds the previous
        // target.
        float targetBearing = normalizeAngle((float) location.getBearing().degrees());
        if (this.targetBearing == targetBearing) {
            return;
        }
        rotationAnimator.cancel();
        currentBearing = normalizeAngle(currentBearing);
        // Picks the shorter turn. With current 350 and target 10, 340 exceeds 180, so current
        // becomes -10 and the marker turns 20 degrees. With current 10 and target 350, current
        // becomes 370 and animates down to 350.
        if (currentBearing - targetBearing > 180f) {
            // Turn the end to anti-clock-wise direction
            currentBearing -= 360.0f;
        } else if (targetBearing - currentBearing > 180f) {
            // Turn the start to anti-clock-wise direction
            currentBearing += 360.0f;
        }

        // Measured after the wrap adjustment, so 359 to 0.5 counts as 1.5 degrees and is animated.
        if (Math.abs(targetBearing - currentBearing) < 1f) {
            // Skip really short animations
            return;
        }

        if (currentBearing != targetBearing) {
            rotationAnimator = new ObjectAnimator();

            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                synchronized public void onAnimationUpdate(ValueAnimator animation) {
                    currentBearing = (float) animation.getAnimatedValue();
                    marker.setRotation(currentBearing);
                }
            });

            rotationAnimator.setFloatValues(currentBearing, targetBearing);
            rotationAnimator.setDuration(200);
            rotationAnimator.start();
            this.targetBearing = targetBearing;
        }
    }

    public final synchronized void animatePosition(
            final Marker cursor, final GroundOverlay radiusCircle, Location location) {
        Coordinate coordinate = location.getCoordinate();
        final LatLng target =
                new LatLng(coordinate.getLatitude(), coordinate.getLongitude());

        // Skip if the new target is too close to the last one
        if (targetPosition != null && isNearTarget(coordinate)) {
            // distanceBetween works in metres, so a move of less than 0.2 m from the last target
            // leaves the running animation untouched.
            return;
        }

        if (targetPosition == target) {
            return;
        }

        // The new animation starts from currentPosition, the point the cancelled one had reached.
        positionAnimator.cancel();
        // Compared by reference with the Location stored by the first update, which later updates
        // do not replace.
        if (lastLocation != location) {

            positionAnimator = new ObjectAnimator();

            positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Captured when the listener is created, which fixes the start point for this
                // whole animation.
                LatLng from = currentPosition;

                @Override
                synchronized public void onAnimationUpdate(ValueAnimator animation) {
                    // getAnimatedFraction applies the animator's interpolator, so the movement
                    // eases in and out rather than running at constant speed.
                    float fraction = animation.getAnimatedFraction();
                    currentPosition = interpolate(fraction, from, target);
                    // Cursor and circle receive the same point on each frame, so they stay
                    // together.
                    cursor.setPosition(currentPosition);
                    radiusCircle.setPosition(currentPosition);
                }
            });

            positionAnimator.setFloatValues(0f, 1f);
            positionAnimator.setDuration(500);
            positionAnimator.start();
            targetPosition = target;
        }
    }

    /**
     * The caller ensures targetPosition is non-null; distanceBetween writes the distance in metres
     * into results[0].
     */
    private boolean isNearTarget(Coordinate coordinate) {
        float[] results = new float[1];
        android.location.Location.distanceBetween(
                coordinate.getLatitude(), coordinate.getLongitude(),
                targetPosition.latitude, targetPosition.longitude,
                results);
        return results[0] < 0.2; // Avoid too small differences
    }
}
