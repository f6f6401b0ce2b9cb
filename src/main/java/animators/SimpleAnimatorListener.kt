/*
 * Override only the callbacks needed; Animator calls onAnimationEnd after onAnimationCancel, so an
 * end handler also runs on cancel.
 */
package animators

import android.animation.Animator

/** An AnimatorListener whose callbacks do nothing until overridden. */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
