/*
 * Search UI contract extending SearchScreen. It covers showing and hiding the search fragment, its
 * placeholder text and button visibility, a state-change listener, a navigation drawer helper, and
 * access to the presenter and Context.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

/**
 * Search view delegate.
 */
public interface SearchFragmentView extends SearchScreen {
    public void showSearchFragment();

    public void hideSearchFragment();

    public String getSearchViewPlaceholder();

    public void setSearchViewPlaceholder(String searchViewPlaceholder);

    public void setSearchViewStateChangeListener(SearchStateListener searchStateListener);

    public boolean onClose();

    public void setSearchViewButtonVisible(boolean searchViewButtonVisible);

    public void setDrawerToggleHelper(NavigationDrawerHelper mDrawerToggleHelper);

    public WayfindingView getPresenter();

    public Context getContext();
}
