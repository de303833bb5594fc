package com.welvilia.quiz.gk.alarm

/** Whether the daily reminder alarm has been installed in this process. */
object AlarmStatus {
    /**
     * This lives in memory only, so it reads false again in a new process.
     */
    var isAlarmSet = false
}
