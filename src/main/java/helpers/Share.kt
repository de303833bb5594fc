package helpers

import android.graphics.BitmapFactory
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.welvilia.quiz.gk.QuizActivity
import com.welvilia.quiz.gk.R

/** The hint and solution images of the current question, and whether each was shared. */
class ShareContent(var hintUrl: String, var solutionUrl: String) {
    /**
     * Once a flag is true, its button shows the image again with no new share.
     */
    var hintShared = false
    var solutionShared = false
}

object ShareHolder {
    /**
     * One process-wide instance serves whichever question is shown.
     */
    var data = ShareContent("", "")
}

/** The reveal a share was started for. */
enum class QuizDialog { HINT, SOLUTION }

/** Opens the share sheet for the hint; once shared, shows the hint again. */
class HintClickListener(private val activity: QuizActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ShareHolder.data.hintShared) {
            showOverlay(activity, ShareHolder.data.hintUrl)
        } else {
            // Position 1 makes ShareSheetFragment unlock the hint.
            activity.showShareSheet("Share the quiz to unlock the hint", 1)
        }
    }
}

/** Opens the share sheet for the solution; once shared, shows the solution again. */
class ShareClickListener(private val activity: QuizActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ShareHolder.data.solutionShared) {
            showOverlay(activity, ShareHolder.data.solutionUrl)
        } else {
            // Any position other than 1 makes ShareSheetFragment unlock the solution.
            activity.showShareSheet("Share the quiz to see the solution", 2)
        }
    }
}

/** Back from the share chooser: the pending reveal is marked shared and its image shown. */
class QuizResultCallback(private val activity: QuizActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data = ShareHolder.data
        // The result code is not checked, so returning from the chooser counts as shared.
        when (activity.pendingDialog) {
            QuizDialog.HINT -> {
                data.hintShared = true
                showOverlay(activity, data.hintUrl)
            }
            QuizDialog.SOLUTION -> {
                data.solutionShared = true
                showOverlay(activity, data.solutionUrl)
            }
            // No reveal is pending, so nothing is shown.
            null -> {}
        }
        // Cleared so that a later result cannot reveal anything again.
        activity.pendingDialog = null
    }
}

/** Shows an image asset in the overlay; back or a tap on the dark background hides it. */
fun showOverlay(activity: QuizActivity, url: String) {
    val binding = activity.binding
    // url is an asset path; use closes the stream after decoding, and a missing asset throws
    // IOException.
    binding.revealImage.setImageBitmap(activity.assets.open(url).use { BitmapFactory.decodeStream(it) })
    binding.darkBG2.visibility = View.VISIBLE
    // A tap on the dark background hides the overlay again.
    binding.darkBG2.setOnClickListener { activity.hideOverlay() }
    binding.certiCard.visibility = View.VISIBLE
    binding.certiCard.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoomin))
    activity.overlayShown = true
}
