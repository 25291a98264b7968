/*
 * Animates views into and out of sight with ViewPropertyAnimator. AnimatorCallbacks supplies empty
 * defaults, so listeners only override onAnimationEnd.
 */
package es.zaltaren.maps.internal

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

object ViewAnimations {

    @JvmStatic
    fun scaleInVertically(view: View) {
        view.pivotY = 0f
        // Clearing the listener before cancelling keeps a pending fadeOut end callback from firing
        // and setting the view GONE right after it is shown.
        view.animate().setListener(null).cancel()
        view.alpha = 1f
        view.scaleY = 0f
        view.visibility = View.VISIBLE
        view.animate().scaleY(1f)
    }

    @JvmStatic
    fun slideInFromBottom(view: View) {
        view.clearAnimation()
        // The start offset pushes the view fully below its resting place. For example, height 120
        // plus bottom padding 8 plus bottom margin 16 gives 144 pixels.
        val toY = (view.height + view.paddingBottom + ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)).toFloat()
        view.translationY = toY
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setListener(object : AnimatorCallbacks {
            override fun onAnimationEnd(animation: Animator) {
                view.translationY = 0f
            }
        })
    }

    @JvmStatic
    fun fadeOut(view: View) {
        // Only visible views fade. Restoring alpha to 1 after hiding lets the next show appear
        // opaque.
        if (view.visibility == View.VISIBLE) {
            view.clearAnimation()
            view.animate().cancel()
            view.animate().alpha(0f).setListener(object : AnimatorCallbacks {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    view.alpha = 1f
                }
            })
        }
    }

    interface AnimatorCallbacks : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
