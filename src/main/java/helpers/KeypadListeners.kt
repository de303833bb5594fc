/*
 * Turns keypad taps into calls on QuizActivity. Each digit listener passes a fixed digit string
 * and its card to enterDigit, clear calls resetViews, and send runs the answer check directly.
 * Send needs the answering flag set and a non-empty entry. It clears the flag before checking, so
 * further taps return early while the flag stays false.
 */
package helpers

import android.view.View
import androidx.cardview.widget.CardView
import com.welvilia.quiz.gk.QuizActivity

/** A keypad key: enters its digit and plays the press animation on its card. */
open class DigitClickListener(
    private val activity: QuizActivity,
    private val digit: String,
    private val card: CardView
) : View.OnClickListener {
    /**
     * The digit is passed as a one-character string, together with the card to animate.
     */
    override fun onClick(v: View) = activity.enterDigit(digit, card)
}

/**
 * Each subclass reads its card from activity.binding in its constructor, so the binding must be
 * set before any of them is created.
 */
class Num0ClickListener(activity: QuizActivity) : DigitClickListener(activity, "0", activity.binding.num0)
class Num1ClickListener(activity: QuizActivity) : DigitClickListener(activity, "1", activity.binding.num1)
class Num2ClickListener(activity: QuizActivity) : DigitClickListener(activity, "2", activity.binding.num2)
class Num3ClickListener(activity: QuizActivity) : DigitClickListener(activity, "3", activity.binding.num3)
class Num4ClickListener(activity: QuizActivity) : DigitClickListener(activity, "4", activity.binding.num4)
class Num5ClickListener(activity: QuizActivity) : DigitClickListener(activity, "5", activity.binding.num5)
class Num6ClickListener(activity: QuizActivity) : DigitClickListener(activity, "6", activity.binding.num6)
class Num7ClickListener(activity: QuizActivity) : DigitClickListener(activity, "7", activity.binding.num7)
class Num8ClickListener(activity: QuizActivity) : DigitClickListener(activity, "8", activity.binding.num8)
class Num9ClickListener(activity: QuizActivity) : DigitClickListener(activity, "9", activity.binding.num9)

/** Empties the entry. */
class ClearClickListener(private val activity: QuizActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.resetViews()
}

/** Checks the entry now, as a full entry does; input stays locked while the check runs. */
class SendClickListener(private val activity: QuizActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Does nothing while a check is blocked or when no digit has been entered yet.
        if (!activity.answering || activity.entered.isEmpty()) {
            return
        }
        // Cleared before the check runs, so a second tap during the check returns at the guard
        // above.
        activity.answering = false
        // Runs on the calling thread at once, not posted, so its result is on screen before
        // onClick returns.
        AnswerCheckRunnable(activity).run()
    }
}
