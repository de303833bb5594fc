package helpers

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import com.welvilia.quiz.gk.QuizActivity
import com.welvilia.science.LevelActivity

/** Hides the final card once its zoom-out ends. */
class CardCloseListener(private val activity: QuizActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // finalScreenShown is cleared when the zoom-out ends, not when it starts.
        activity.binding.contactCard.visibility = View.GONE
        activity.finalScreenShown = false
    }

    override fun onAnimationRepeat(animation: Animation) {}
}

/** Back to the levels of the same category, where the next level is now open. */
class NextClickListener(private val activity: QuizActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, LevelActivity::class.java)
        // The category is passed on as given, or 0 when none was given.
        intent.putExtra("CatId", activity.intent.getIntExtra("CatId", 0))
        activity.startActivity(intent)
        // Finishing keeps back from returning to the solved question.
        activity.finish()
    }
}

/** Leaves the quiz. */
class CloseClickListener(private val activity: QuizActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.finish()
}
