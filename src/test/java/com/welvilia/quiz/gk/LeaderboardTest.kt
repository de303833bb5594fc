/*
 * Runs the leaderboard screens against a local QuizServer on port 80, which is started before each
 * test and stopped after it. board() opens one category's board, waits until the progress holder
 * is gone, and turns each row into its texts joined by spaces. A highlighted row also gets a
 * trailing star. The tests expect the first visit to save the uid "1", and a later visit to reuse
 * that uid while sending the new sum of points.
 */
package com.welvilia.quiz.gk

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welvilia.science.LeaderboardActivity
import com.welvilia.science.LeaderboardFullActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import quizserver.QuizServer

class LeaderboardTest : AppTest() {
    private val server = QuizServer(80)

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Opens a category's leaderboard and waits for its answer; gives each row's texts. */
    private fun board(catId: Int): List<String> {
        val board = start(LeaderboardFullActivity::class.java, Intent(app, LeaderboardFullActivity::class.java).putExtra("CatId", catId))
        val loader = board.findViewById<View>(R.id.progressBarHolder)
        // The answer arrives over the network on another thread, so each pass sleeps in real time
        // and then runs the looper. Up to 200 passes of 25 ms give about five seconds before the
        // assertion below fails.
        for (i in 1..200) {
            if (loader.visibility == View.GONE) break
            Thread.sleep(25)
            idle()
        }
        assertEquals(View.GONE, loader.visibility)
        val list = board.findViewById<LinearLayout>(R.id.mainlayout)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i) as ViewGroup
            val texts = (0 until row.childCount).joinToString(" ") { (row.getChildAt(it) as TextView).text }
            // Rows painted in colour j1 get " *" appended. In the expected lists, that mark falls
            // on the player's own entry and on the empty-board message.
            if ((row.background as? ColorDrawable)?.color == app.getColor(R.color.j1)) "$texts *" else texts
        }
    }

    @Test
    fun listOpensEachCategoryBoard() {
        val list = start(LeaderboardActivity::class.java)
        assertEquals("Leaderboards", list.findViewById<TextView>(R.id.tit).text)
        val rows = list.findViewById<LinearLayout>(R.id.mainlayout)
        assertEquals(4, rows.childCount)
        rows.getChildAt(1).performClick()
        val opened = started(list)
        assertEquals(LeaderboardFullActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("CatId", 0))
        assertFalse(list.isFinishing)
    }

    @Test
    fun firstVisitCreatesTheAccountAndShowsTheScore() {
        prefs.edit().putString("username", "Ada Lovelace").putInt("L1P", 10).putInt("L2P", 8).commit()
        assertEquals(
            listOf("Global Leaderboard", "1 Ada Lovelace 18 US *", "US Leaderboard", "1 Ada Lovelace 18 *"),
            board(1)
        )
        assertEquals("1", prefs.getString("uid", null))
        assertEquals(
            listOf("Global Leaderboard", "Be the first to reach here! *", "US Leaderboard", "Be the first to reach here! *"),
            board(2)
        )
    }

    @Test
    fun laterVisitsSubmitTheNewSumWithoutANewAccount() {
        prefs.edit().putString("username", "Ada").putInt("L1P", 10).commit()
        board(1)
        // L1P 10 plus L2P 7 gives 17, which the global row shows, while uid stays "1".
        prefs.edit().putInt("L2P", 7).commit()
        assertEquals("1 Ada 17 US *", board(1)[1])
        assertEquals("1", prefs.getString("uid", null))
    }
}
