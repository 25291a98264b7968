/*
 * Hosts the library layout in a fragment and sends every child view insertion or removal to the
 * FrameLayout with id zaltaren_nested_target. Each operation is wrapped in a Runnable and queued
 * in pendingChildViewsActions. The queue is drained only once mRootView exists, and each task is
 * handed to the executioner created in onCreate. onViewCreated drains anything queued earlier and
 * posts the OnLibraryViewListener notification, which updateLibraryListeners can also trigger
 * directly.
 */
package es.zaltaren.wayfinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import es.zaltaren.maps.internal.RunnableScheduler;
import es.zaltaren.maps.internal.TaskExecutorFactory;
import es.zaltaren.maps.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues child view operations until the root view exists and applies them to the nested target
 * container instead of the fragment's root view.
 */
public class MapsFragmentBase extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroy; every queued action and the listener
     * notification wait on it being non-null.
     */
    public View mRootView;
    /**
     * Actions added while mRootView is null pile up here in call order and are posted together on
     * the next drain.
     */
    private List<Runnable> pendingChildViewsActions = new ArrayList<>(0);
    private OnLibraryViewListener onLibraryViewListener;
    public RunnableScheduler executioner;

    private void executePendingChildViewsActions() {
        if (mRootView != null) {
            // Snapshot then clear, so each action is posted once even when drains overlap, and
            // actions queued afterwards start a fresh list.
            List<Runnable> tasks = new ArrayList<>(pendingChildViewsActions);
            pendingChildViewsActions.clear();
            for (Runnable task : tasks) {
                executioner.postDelayed(() -> {
                    // Rechecked when the task runs: a task that runs after onDestroy is dropped,
                    // because it has already left the queue.
                    if (mRootView != null) {
                        task.run();
                    }
                });
            }
        }
    }

    private void removeParentFromChild(View view) {
        // ViewGroup.addView throws if the child already has a parent, so the child is first
        // detached from whatever holds it.
        ViewGroup oldParent = (ViewGroup) view.getParent();
        if (oldParent != null) {
            oldParent.removeView(view);
        }
    }

    public void addView(View child) {
        // Unlike ViewGroup.addView(View), this inserts at index 0 through a second queued action,
        // so adding C to a target holding A, B gives C, A, B.
        pendingChildViewsActions.add(() -> {
            removeParentFromChild(child);
            addView(child, 0);
        });
        executePendingChildViewsActions();
    }

    public void addView(View child, int index) {
        pendingChildViewsActions.add(() -> {
            // The target container is looked up when the task runs, not when the action is queued.
            FrameLayout frameLayout = mRootView.findViewById(R.id.zaltaren_nested_target);
            removeParentFromChild(child);
            frameLayout.addView(child, index);
        });
        executePendingChildViewsActions();
    }

    public void addView(View child, int width, int height) {
        pendingChildViewsActions.add(() -> {
            FrameLayout frameLayout = mRootView.findViewById(R.id.zaltaren_nested_target);
            removeParentFromChild(child);
            frameLayout.addView(child, width, height);
        });
        executePendingChildViewsActions();
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        pendingChildViewsActions.add(() -> {
            FrameLayout frameLayout = mRootView.findViewById(R.id.zaltaren_nested_target);
            removeParentFromChild(child);
            frameLayout.addView(child, index, params);
        });
        executePendingChildViewsActions();
    }

    public void addView(View child, ViewGroup.LayoutParams params) {
        pendingChildViewsActions.add(() -> {
            FrameLayout frameLayout = mRootView.findViewById(R.id.zaltaren_nested_target);
            removeParentFromChild(child);
            frameLayout.addView(child, params);
        });
        executePendingChildViewsActions();
    }

    /**
     * Can fire more than once: the post from onViewCreated and each updateLibraryListeners call
     * made while the view exists all notify.
     */
    public void notifyOnLibraryViewListenerIfReady() {
        if (mRootView != null && onLibraryViewListener != null) {
            onLibraryViewListener.onLibraryViewCreated(
                    mRootView.findViewById(R.id.zaltaren_nested_target)
            );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.executioner = TaskExecutorFactory.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Inflated without attaching; the fragment framework attaches the returned view to
        // container itself.
        this.mRootView = inflater.inflate(R.layout.zaltaren_activity_maps, container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        this.mRootView = null;
        this.onLibraryViewListener = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is referred to the childViews pending actions
        executePendingChildViewsActions();
        // This is referred to onLibraryViewListener pending actions.
        executioner.postDelayed(this::notifyOnLibraryViewListenerIfReady);
    }

    public void removeView(View view) {
        pendingChildViewsActions.add(() -> {
            FrameLayout frameLayout = mRootView.findViewById(R.id.zaltaren_nested_target);
            frameLayout.removeView(view);
        });
        executePendingChildViewsActions();
    }

    public void removeViewAt(int index) {
        // The index is resolved against the target's children at the moment the task runs, not
        // when removeViewAt is called.
        pendingChildViewsActions.add(() -> {
            FrameLayout frameLayout = mRootView.findViewById(R.id.zaltaren_nested_target);
            frameLayout.removeViewAt(index);
        });
        executePendingChildViewsActions();
    }

    /**
     * If the view already exists, the listener is notified at once; otherwise the post from
     * onViewCreated delivers it later.
     */
    public void updateLibraryListeners(ZaltarenMapsLibrary zaltarenMapsLibrary) {
        this.onLibraryViewListener = zaltarenMapsLibrary.getOnLibraryViewListener();
        notifyOnLibraryViewListenerIfReady();
    }
}
