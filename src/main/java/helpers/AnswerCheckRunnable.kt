package helpers

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import com.welvilia.quiz.gk.QuizActivity
import com.welvilia.quiz.gk.R
import com.welvilia.quiz.gk.showToast
import com.welvilia.science.GlobalVar
import java.util.Locale

/**
 * Checks the entered digits against the answer. A right answer records the level and opens the
 * final card; a wrong one counts the attempt and clears the entry for another try.
 */
class AnswerCheckRunnable(private val activity: QuizActivity) : Runnable {

    override fun run() {
        // The comparison is between strings, so an entry of "07" does not match an answer of 7.
        if (activity.entered == activity.answer.toString()) {
            solved()
        } else {
            // attempts only grows here, and each wrong try lowers the points of a later right
            // answer.
            activity.attempts++
            showToast(activity, "Wrong answer! Try again.")
            activity.resetViews()
        }
    }

    private fun solved() {
        val prefs = activity.prefs
        val editor = activity.prefsEditor
        // For example, 0 wrong attempts give 10 points, 3 give 7, and 12 give 1.
        val points = maxOf(MAX_POINTS - activity.attempts, 1)
        val global = GlobalVar.getInstance()
        global.score += points

        val level = "L" + activity.questionId
        // The solved-level count grows only on the first solve; replays just rewrite the flag and
        // the score.
        if (!prefs.getBoolean(level, false)) {
            val countKey = activity.getString(R.string.pref_level_count)
            editor.putInt(countKey, prefs.getInt(countKey, 0) + 1)
        }
        editor.putBoolean(level, true)
        // This stores the level's running score, not just this answer's points.
        editor.putInt(level + "P", global.score)

        // The level reached in its category, under the key MainActivity's certificate check reads.
        val categories = activity.resources.getStringArray(R.array.category_array)
        // CatId is 1-based; a missing or out-of-range id writes nothing.
        categories.getOrNull(activity.intent.getIntExtra("CatId", 0) - 1)?.let {
            // For example, a category titled "Space Facts" gives the key space_facts_level.
            val key = it.replace(" ", "_").lowercase(Locale.ROOT) + "_level"
            // maxOf keeps the furthest level reached, so replaying an earlier level never lowers
            // it.
            editor.putInt(key, maxOf(prefs.getInt(key, 0), activity.intent.getIntExtra("LINDEX", 0)))
        }
        editor.apply()

        if (prefs.getBoolean(activity.getString(R.string.pref_sound), true)) {
            val tone = ToneGenerator(AudioManager.STREAM_MUSIC, TONE_VOLUME)
            tone.startTone(ToneGenerator.TONE_PROP_ACK, TONE_MS)
            // The generator is released a little after the tone ends; releasing it sooner would
            // cut the tone short.
            Handler(Looper.getMainLooper()).postDelayed({ tone.release() }, TONE_MS + 100L)
        }

        activity.binding.resulttext.text = "Right! +$points points"
        activity.binding.contactCard.visibility = View.VISIBLE
        activity.binding.contactCard.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoomin))
        // This is cleared again only by CardCloseListener, after the card's zoom-out.
        activity.finalScreenShown = true
    }

    companion object {
        /** Points for a first-try answer; each wrong attempt takes one off, down to 1. */
        const val MAX_POINTS = 10
        const val TONE_VOLUME = 80
        const val TONE_MS = 200
    }
}
