/*
 * Reads the rows of each screen's mainlayout, clicks them, and checks the intent that is started
 * or the dialog that is raised. The fifth row of the category list is locked behind a rate dialog.
 * Declining starts nothing; rating opens the store link, and after that the row opens its levels
 * directly. When no store can open, the lock stays. The level list shows stars and points taken
 * from preset preferences, and it opens a level only when the one before it is solved.
 */
package com.welvilia.quiz.gk

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welvilia.science.CategoryActivity
import com.welvilia.science.LevelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CategoryLevelTest : AppTest() {

    private fun rows(activity: Activity) = activity.findViewById<LinearLayout>(R.id.mainlayout)

    /**
     * Assumes a row's first child is the TextView that holds its title, so a different row layout
     * breaks every lookup that uses this.
     */
    private fun title(row: android.view.View) = ((row as ViewGroup).getChildAt(0) as TextView).text.toString()

    /**
     * Casts to the framework AlertDialog, not the AppCompat one. idle() then lets the button's
     * listener finish before the next assertion.
     */
    private fun answerLatestDialog(button: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun categoriesListWithBonusHeadingAndTheRateLock() {
        val categories = start(CategoryActivity::class.java)
        val list = rows(categories)
        // The fourth title, Bonus, is a heading among the categories. That is why index 4 reaches
        // Geography, which is sent with CatId 4.
        assertEquals(
            listOf("General Knowledge", "Science", "History", "Bonus", "Geography"),
            (0 until list.childCount).map { title(list.getChildAt(it)) }
        )
        list.getChildAt(0).performClick()
        val levels = started(categories)
        assertEquals(LevelActivity::class.java.name, levels.component!!.className)
        assertEquals(1, levels.getIntExtra("CatId", 0))

        list.getChildAt(4).performClick()
        // Choosing the negative button must start nothing, so the category stays locked.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE)
        assertNull(shadowOf(categories).nextStartedActivity)
        list.getChildAt(4).performClick()
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals("market://details?id=com.welvilia.quiz.gk", started(categories).dataString)
        // Once rated, the same row skips the dialog and opens the category's levels directly.
        list.getChildAt(4).performClick()
        assertEquals(4, started(categories).getIntExtra("CatId", 0))

        categories.onBackPressed()
        assertEquals(MainActivity::class.java.name, started(categories).component!!.className)
    }

    @Test
    fun rateNowWithoutAnAppStoreTellsSoAndKeepsTheLock() {
        shadowOf(app).checkActivities(true)
        val categories = start(CategoryActivity::class.java)
        rows(categories).getChildAt(4).performClick()
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals("No app store found.", toast())
        assertFalse(prefs.getBoolean("dontshowagain", false))
    }

    @Test
    fun levelsShowStarsPointsAndOpenOnlyAfterTheOneBefore() {
        // Level ids run on across categories, so Science's first level is id 4 and its second is
        // id 5. Storing L4 as solved with L4P 9 gives a full first star and a score of 9, and it
        // opens Level 2.
        prefs.edit().putBoolean("L4", true).putInt("L4P", 9).commit()
        val levels = start(LevelActivity::class.java, Intent(app, LevelActivity::class.java).putExtra("CatId", 2))
        assertEquals("Science", levels.findViewById<TextView>(R.id.title).text)
        assertEquals("Level Score : 9", levels.findViewById<TextView>(R.id.points).text)
        val list = rows(levels)
        assertEquals(listOf("Level 1", "Level 2", "Level 3"), (0 until list.childCount).map { title(list.getChildAt(it)) })
        val firstStar = ((list.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0) as ImageView
        assertEquals(R.drawable.starfull, shadowOf(firstStar.drawable).createdFromResId)

        // Level 3's predecessor is unsolved, so the click shows a dialog and starts nothing.
        list.getChildAt(2).performClick()
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(shadowOf(levels).nextStartedActivity)
        list.getChildAt(1).performClick()
        val quiz = started(levels)
        assertEquals(QuizActivity::class.java.name, quiz.component!!.className)
        // questionID 5 is Science's second level id, and LINDEX 2 is that level's 1-based place in
        // the category.
        assertEquals(listOf(5, 2, 2), listOf("questionID", "CatId", "LINDEX").map { quiz.getIntExtra(it, 0) })

        levels.onBackPressed()
        assertEquals(CategoryActivity::class.java.name, started(levels).component!!.className)
    }
}
