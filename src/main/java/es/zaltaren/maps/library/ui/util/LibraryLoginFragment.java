/*
 * Fragment that shows a progress view while login runs. onLogin swaps it into a container,
 * ButterKnife binds the progress view when the layout is inflated, and onViewCreated captures the
 * host activity, failing at once when there is none.
 */
package es.zaltaren.maps.library.ui.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.zaltaren.maps.library.R;
import es.zaltaren.wayfinding.UnsupportedConfigurationException;

public class LibraryLoginFragment extends Fragment {
    public static final String TAG = LibraryLoginFragment.class.getSimpleName();

    @BindView(R.id.login_fallback_progress)
    public View progressView;
    public FragmentActivity activity;

    /**
     * Replaces whatever is in the container and tags the fragment with TAG. commitNow runs the
     * transaction synchronously, so the fragment is already added when it is returned.
     */
    public static LibraryLoginFragment onLogin(FragmentManager fragmentManager, int containerResourceId) {
        LibraryLoginFragment loginFragment = new LibraryLoginFragment();
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(containerResourceId, loginFragment, TAG)
                .commitNow();
        return loginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zaltaren_activity_login_fallback, container, false);
        // Fills progressView through the generated LibraryLoginFragment_ViewBinding.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws UnsupportedConfigurationException rather than leaving activity null for later
        // use.
        activity = getActivity();
        if (activity == null) {
            throw new UnsupportedConfigurationException("Fragment must be attached to an Activity.");
        }
    }
}
