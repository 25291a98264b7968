/*
 * Detects taps on RecyclerView rows without taking over the touch stream. Each intercepted event
 * goes to a GestureDetector that reports only single tap ups; on a tap, the row under the finger
 * and its adapter position go to the listener.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a row of a RecyclerView into {@link ItemClickListener#onClick(View, int)}.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final ItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, ItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land over a row while a listener is set, because the
        // checks before it short-circuit.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION when the row is no longer bound to
            // adapter data.
            listener.onClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false leaves scrolling and the row's own touch handling to the RecyclerView.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
