/*
 * Generic child fragment that holds a presenter and a listener. The listener is the parent
 * fragment, taken in onAttach and dropped in onDetach. setPresenter hands the presenter the host
 * activity, so it is meant to be called while the fragment is attached.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.ViewWrapper;

public class BaseFragment<PresenterT extends ViewWrapper, ListenerT> extends Fragment {
    public PresenterT presenter;
    public ListenerT listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ListenerT) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().getClass().toString() + " must implement OnPositioningChange");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void setPresenter(PresenterT presenter) {
        this.presenter = presenter;
        // getActivity() is null before attach and after detach, so the presenter would get no
        // context at those times.
        this.presenter.setContext(getActivity());
    }

}
