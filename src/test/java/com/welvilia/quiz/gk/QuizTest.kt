/*
 * Plays quiz levels through QuizActivity's number keys. quiz() starts a level from its questionID,
 * CatId and LINDEX extras. type() clicks one key per digit and then gives 400 ms for the answer
 * check. stars() reads the first star image of each level row. The tests cover a wrong and then a
 * right answer with its saved results, the answer slots shown, ad requests, clear and send,
 * replays, back handling, and an id with no question.
 */
package com.welvilia.quiz.gk

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.welvilia.science.LevelActivity
import helpers.AdLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator

class QuizTest : AppTest() {

    fun quiz(id: Int, cat: Int = 1, index: Int = 1) = start(
        QuizActivity::class.java,
        Intent(app, QuizActivity::class.java).putExtra("questionID", id).putExtra("CatId", cat).putExtra("LINDEX", index)
    )

    fun type(quiz: QuizActivity, digits: String) {
        val b = quiz.binding
        val keys = listOf(b.num0, b.num1, b.num2, b.num3, b.num4, b.num5, b.num6, b.num7, b.num8, b.num9)
        // digit - '0' turns a character into its key index, so '7' presses num7.
        for (digit in digits) keys[digit - '0'].performClick()
        idle(400)
    }

    private fun stars(levels: LevelActivity): List<Int> {
        val list = levels.findViewById<LinearLayout>(R.id.mainlayout)
        return (0 until list.childCount).map {
            val star = ((list.getChildAt(it) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0) as ImageView
            shadowOf(star.drawable).createdFromResId
        }
    }

    @Test
    fun newUserSolvesLevelOneAndFindsLevelTwoOpen() {
        val levels = start(LevelActivity::class.java, Intent(app, LevelActivity::class.java).putExtra("CatId", 1))
        levels.findViewById<LinearLayout>(R.id.mainlayout).getChildAt(0).performClick()
        val quiz = start(QuizActivity::class.java, started(levels))
        assertEquals("Level 1", quiz.binding.leveltitle.text)

        // A wrong digit counts one attempt, shows a toast and resets the slot to "0". Then 7,
        // level 1's answer, awards 9 points and sets L1, L1P, level_count and
        // general_knowledge_level.
        type(quiz, "5")
        assertEquals(1, quiz.attempts)
        assertEquals("Wrong answer! Try again.", toast())
        assertEquals("0", quiz.binding.ans1.text)

        type(quiz, "7")
        assertEquals(View.VISIBLE, quiz.binding.contactCard.visibility)
        assertEquals("Right! +9 points", quiz.binding.resulttext.text)
        assertTrue(prefs.getBoolean("L1", false))
        assertEquals(9, prefs.getInt("L1P", 0))
        assertEquals(1, prefs.getInt("level_count", 0))
        assertEquals(1, prefs.getInt("general_knowledge_level", 0))
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)

        quiz.binding.next.performClick()
        assertTrue(quiz.isFinishing)
        val next = start(LevelActivity::class.java, started(quiz))
        // After level 1 is solved, its row shows starfull, Level 2 shows starhalf and Level 3
        // shows starempty.
        assertEquals(listOf(R.drawable.starfull, R.drawable.starhalf, R.drawable.starempty), stars(next))
        next.findViewById<LinearLayout>(R.id.mainlayout).getChildAt(1).performClick()
        assertEquals(2, started(next).getIntExtra("questionID", 0))
    }

    @Test
    fun slotsFollowTheAnswerAndAdsAreRequestedUnlessRemoved() {
        // Question 4 shows all four answer slots, while question 9 in category 3 shows only the
        // first. The ad requests are recorded in the order they are made.
        val four = quiz(4).binding
        assertNotNull(four.questionImageView.drawable)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(four.digit2, four.digit3, four.digit4).map { it.visibility })
        assertEquals(listOf("interstitial"), AdLoader.requests)

        AdLoader.requests.clear()
        val nine = quiz(9, 3, 3).binding
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(nine.digit2, nine.digit3, nine.digit4).map { it.visibility })
        assertEquals(listOf("rewarded:1", "rewarded:2", "interstitial"), AdLoader.requests)

        AdLoader.requests.clear()
        // With premium set, no ad request of any kind is made.
        prefs.edit().putBoolean("premium", true).commit()
        quiz(9, 3, 3)
        assertEquals(emptyList<String>(), AdLoader.requests)
    }

    @Test
    fun digitsFillSlotsInOrderClearEmptiesAndSendChecks() {
        val quiz = quiz(4)
        val b = quiz.binding
        // Sending with nothing typed counts no attempt. "19" fills the slots from the left and
        // leaves zeros after. Clear empties the entry, and sending "194" counts one attempt.
        // "1947" then solves the level for 9 points.
        b.sendBtn.performClick()
        assertEquals(0, quiz.attempts)
        type(quiz, "19")
        assertEquals(listOf("1", "9", "0", "0"), listOf(b.ans1, b.ans2, b.ans3, b.ans4).map { it.text.toString() })
        b.clearBtn.performClick()
        assertEquals("", quiz.entered)
        assertEquals("0", b.ans1.text)
        type(quiz, "194")
        b.sendBtn.performClick()
        assertEquals(1, quiz.attempts)
        type(quiz, "1947")
        assertTrue(quiz.finalScreenShown)
        assertEquals(9, prefs.getInt("L4P", 0))
    }

    @Test
    fun replayCountsALevelOnceAndSoundOffPlaysNoTone() {
        prefs.edit().putBoolean("sound", false).commit()
        // Solving level 1 twice still counts it once in level_count. With sound off, no tone is
        // played.
        type(quiz(1), "7")
        type(quiz(1), "7")
        assertEquals(1, prefs.getInt("level_count", 0))
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size)
    }

    @Test
    fun backClosesTheFinalCardThenLeavesAndCloseLeaves() {
        val quiz = quiz(1)
        type(quiz, "7")
        // The first back only hides the final card and leaves the activity open; the second back
        // finishes it.
        quiz.onBackPressed()
        idle(500)
        assertEquals(View.GONE, quiz.binding.contactCard.visibility)
        assertTrue(!quiz.finalScreenShown && !quiz.isFinishing)
        quiz.onBackPressed()
        assertTrue(quiz.isFinishing)
        val other = quiz(2)
        other.binding.quizCloseBtn.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun aLevelWithoutAQuestionTakesNoDigits() {
        // Id 99 has no question, so currentQuestion is null and key presses neither enter digits
        // nor fill slots.
        val quiz = quiz(99)
        assertNull(quiz.currentQuestion)
        type(quiz, "1")
        assertEquals("", quiz.entered)
        assertEquals("0", quiz.binding.ans1.text)
    }
}
