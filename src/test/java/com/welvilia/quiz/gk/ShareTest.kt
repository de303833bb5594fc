/*
 * Tests sharing from a quiz. Tapping the hint button, or the final card's share button, opens a
 * single ShareSheetFragment. Its second child starts a chooser around an ACTION_SEND intent, and
 * an OK result from that chooser shows certiCard with the reveal image. ShareHolder.data records
 * what was shared and the hint image's path. Dismissing the sheet reveals nothing and lets the
 * sheet open again.
 */
package com.welvilia.quiz.gk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import helpers.ShareHolder
import helpers.ShareSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ShareTest : AppTest() {

    private fun sheets(quiz: QuizActivity) = quiz.supportFragmentManager.fragments.filterIsInstance<ShareSheetFragment>()

    private fun shareAndReturn(quiz: QuizActivity) {
        idle()
        ((sheets(quiz).single().requireView() as ViewGroup).getChildAt(1)).performClick()
        idle()
        val chooser = started(quiz)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        shadowOf(quiz).receiveResult(chooser, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, quiz.binding.certiCard.visibility)
        assertNotNull(quiz.binding.revealImage.drawable)
    }

    @Test
    fun hintIsSharedOnceThenShownUntilBack() {
        val quiz = start(QuizActivity::class.java, Intent(app, QuizActivity::class.java).putExtra("questionID", 1))
        quiz.binding.hintBtn.performClick()
        // A second tap while the sheet is open must not add another sheet.
        quiz.binding.hintBtn.performClick()
        idle()
        assertEquals(1, sheets(quiz).size)
        shareAndReturn(quiz)
        assertTrue(ShareHolder.data.hintShared)
        assertEquals("hints/hint.png", ShareHolder.data.hintUrl)
        quiz.onBackPressed()
        idle(500)
        assertEquals(View.GONE, quiz.binding.certiCard.visibility)
        assertFalse(quiz.overlayShown)
    }

    @Test
    fun solutionIsSharedFromTheFinalCard() {
        val quiz = start(QuizActivity::class.java, Intent(app, QuizActivity::class.java).putExtra("questionID", 1))
        // Pressing 7 solves level 1, which brings up the final card and its share button.
        quiz.binding.num7.performClick()
        idle(400)
        quiz.binding.share.performClick()
        shareAndReturn(quiz)
        assertTrue(ShareHolder.data.solutionShared)
        assertFalse(ShareHolder.data.hintShared)
    }

    @Test
    fun closingTheSheetRevealsNothingAndItOpensAgain() {
        val quiz = start(QuizActivity::class.java, Intent(app, QuizActivity::class.java).putExtra("questionID", 1))
        quiz.binding.hintBtn.performClick()
        idle()
        sheets(quiz).single().dismiss()
        idle()
        assertFalse(quiz.shareSheetOpen)
        assertEquals(View.GONE, quiz.binding.certiCard.visibility)
        quiz.binding.hintBtn.performClick()
        idle()
        assertEquals(1, sheets(quiz).size)
    }
}
