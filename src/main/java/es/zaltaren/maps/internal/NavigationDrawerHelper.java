/*
 * Wires a toolbar and a DrawerLayout into an ActionBarDrawerToggle and fans drawer open, close and
 * navigation-click events out to the registered DrawerListeners. The toggle is built only once a
 * drawerLayout is present; setToolbar builds it when drawerLayout is already assigned.
 */
package es.zaltaren.maps.internal;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import es.zaltaren.maps.library.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerHelper {

    public final Activity activity;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    public final List<DrawerListener> listeners;

    public NavigationDrawerHelper(Activity activity) {
        this.activity = activity;
        this.listeners = new ArrayList<>();
    }

    public void setToolbar(Toolbar toolbar, DrawerListener listener) {
        this.toolbar = toolbar;
        // A null listener is skipped, so the toolbar can be set without registering anyone.
        if (listener != null) {
            this.listeners.add(listener);
        }
        if (drawerLayout != null) {
            installDrawerToggle();
        }
    }

    /**
     * Requires drawerLayout to be non-null, since it is dereferenced when the toggle is added as a
     * drawer listener. Each call creates and registers another toggle.
     */
    public final void installDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                toolbar,
                R.string.zaltaren_navigation_drawer_open,
                R.string.zaltaren_navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View view) {
                // The superclass call runs first so the toggle updates its indicator before
                // listeners are told, in registration order.
                super.onDrawerClosed(view);
                for (DrawerListener listener : listeners) {
                    listener.onDrawerClosed(view);
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                for (DrawerListener listener : listeners) {
                    listener.onDrawerOpened(view);
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.setToolbarNavigationClickListener(view -> {
            for (DrawerListener listener : listeners) {
                listener.onNavigationClick(view);
            }
        });

        // Aligns the toggle's indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    public interface DrawerListener {
        void onDrawerClosed(View view);

        void onDrawerOpened(View view);

        void onNavigationClick(View view);
    }
}
