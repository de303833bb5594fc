/*
 * Checks the question data and the resizing text view. The category titles from DbHelper must
 * equal the category_array resource. Level ids, gathered category by category, must run 1, 2, 3
 * and so on without gaps, and they must match the index order in data.json. Each id needs exactly
 * one question row, and every answer must lie in 1..9999.
 */
package com.welvilia.quiz.gk

import com.google.gson.Gson
import com.welvilia.science.AutoResizeTextView
import com.welvilia.science.DbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest : AppTest() {

    @Test
    fun levelIdsRunInCategoryOrderAndEachHasItsQuestion() {
        val db = DbHelper(app)
        val questions = Gson().fromJson(app.assets.open("data.json").reader().readText(), Array<QuestionData>::class.java)
        assertEquals(app.resources.getStringArray(R.array.category_array).toList(), (1..db.catcount()).map { db.getcattit(it) })
        val ids = (1..db.catcount()).flatMap { cat -> (1..db.levelcount(cat)).map { db.getLID(cat, it) } }
        assertEquals((1..ids.size).toList(), ids)
        assertEquals(ids, questions.map { it.index })
        assertTrue(ids.all { db.rowcount(it) == 1 })
        assertTrue(questions.all { it.answer in 1..9999 })
    }

    @Test
    fun autoResizeTextShrinksOnlyTextThatDoesNotFit() {
        val short = AutoResizeTextView(app)
        short.textSize = 36f
        short.text = "Quiz"
        short.layout(0, 0, 300, 100)
        assertEquals(36f, short.textSize)
        val long = AutoResizeTextView(app)
        long.textSize = 36f
        long.text = "General Knowledge and Current Affairs"
        // A 20 by 20 box is too small for this title at 36, so the size must shrink, while the 300
        // by 100 box keeps "Quiz" at 36.
        long.layout(0, 0, 20, 20)
        assertTrue(long.textSize < 36f)
    }
}
