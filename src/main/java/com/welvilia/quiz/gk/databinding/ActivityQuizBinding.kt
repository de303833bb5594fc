/*
 * Gives typed references to the quiz screen's views, all found once in the constructor. Other
 * classes use these groups: the keypad cards and labels, the clear and send buttons, and the
 * result card that the answer check fills and zooms in. There is also an overlay of darkBG2,
 * certiCard and revealImage, which showOverlay fills with an asset image.
 */
package com.welvilia.quiz.gk.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.welvilia.quiz.gk.R

/**
 * View binding of activity_quiz.xml, written as the view binding generator would write it.
 */
class ActivityQuizBinding private constructor(val root: View) {
    /**
     * A layout without any of these ids fails here, during construction, with a
     * NullPointerException.
     */
    val leveltitle: TextView = root.findViewById(R.id.leveltitle)
    val hintBtn: Button = root.findViewById(R.id.hintBtn)
    val quizCloseBtn: Button = root.findViewById(R.id.quizCloseBtn)
    val questionImageView: ImageView = root.findViewById(R.id.questionImageView)
    /**
     * There are three CardView fields, digit2 to digit4, each a card rather than a text view.
     */
    val digit2: CardView = root.findViewById(R.id.digit2)
    val digit3: CardView = root.findViewById(R.id.digit3)
    val digit4: CardView = root.findViewById(R.id.digit4)
    /**
     * ans1 to ans4 are four TextViews found by id.
     */
    val ans1: TextView = root.findViewById(R.id.ans1)
    val ans2: TextView = root.findViewById(R.id.ans2)
    val ans3: TextView = root.findViewById(R.id.ans3)
    val ans4: TextView = root.findViewById(R.id.ans4)
    /**
     * num0 to num9 are the cards that the keypad listeners pass to enterDigit as the view to
     * animate. num0text to num9text are separate TextViews inside them.
     */
    val num0: CardView = root.findViewById(R.id.num0)
    val num1: CardView = root.findViewById(R.id.num1)
    val num2: CardView = root.findViewById(R.id.num2)
    val num3: CardView = root.findViewById(R.id.num3)
    val num4: CardView = root.findViewById(R.id.num4)
    val num5: CardView = root.findViewById(R.id.num5)
    val num6: CardView = root.findViewById(R.id.num6)
    val num7: CardView = root.findViewById(R.id.num7)
    val num8: CardView = root.findViewById(R.id.num8)
    val num9: CardView = root.findViewById(R.id.num9)
    val num0text: TextView = root.findViewById(R.id.num0text)
    val num1text: TextView = root.findViewById(R.id.num1text)
    val num2text: TextView = root.findViewById(R.id.num2text)
    val num3text: TextView = root.findViewById(R.id.num3text)
    val num4text: TextView = root.findViewById(R.id.num4text)
    val num5text: TextView = root.findViewById(R.id.num5text)
    val num6text: TextView = root.findViewById(R.id.num6text)
    val num7text: TextView = root.findViewById(R.id.num7text)
    val num8text: TextView = root.findViewById(R.id.num8text)
    val num9text: TextView = root.findViewById(R.id.num9text)
    /**
     * Plain Buttons; the keypad file has ClearClickListener and SendClickListener for them.
     */
    val clearBtn: Button = root.findViewById(R.id.clearBtn)
    val sendBtn: Button = root.findViewById(R.id.sendBtn)
    /**
     * This is the quiz's own result card, unrelated to the main screen's card with the same name.
     * AnswerCheckRunnable writes resulttext and zooms it in, and CardCloseListener hides it again.
     */
    val contactCard: CardView = root.findViewById(R.id.contactCard)
    val resulttext: TextView = root.findViewById(R.id.resulttext)
    val share: View = root.findViewById(R.id.share)
    val sharetext: TextView = root.findViewById(R.id.sharetext)
    val next: View = root.findViewById(R.id.next)
    val nexttext: TextView = root.findViewById(R.id.nexttext)
    /**
     * darkBG2, certiCard and revealImage make up the overlay. showOverlay sets the image, shows
     * both views and makes a tap on darkBG2 hide it.
     */
    val darkBG2: View = root.findViewById(R.id.darkBG2)
    val certiCard: CardView = root.findViewById(R.id.certiCard)
    val revealImage: ImageView = root.findViewById(R.id.revealImage)

    companion object {
        // The root view has no parent and keeps no layout params from the XML root until it is
        // attached.
        fun inflate(inflater: LayoutInflater) =
            ActivityQuizBinding(inflater.inflate(R.layout.activity_quiz, null, false))
    }
}
