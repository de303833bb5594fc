package com.welvilia.quiz.gk

/** One question of assets/data.json; index is the level id it belongs to. */
data class QuestionData(
    val index: Int,
    val question: String,
    val answer: Int,
    val hint: String,
    val solution: String
)
