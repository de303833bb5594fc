/*
 * Stand-in for Google Play services' Task, as the sign-in stand-in uses it: a task that is already
 * complete, successful when it holds a result.
 */
package com.google.android.gms.tasks

import android.app.Activity

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(val result: T?) {
    val isSuccessful: Boolean
        get() = result != null

    /**
     * Calls the listener before returning; Play services posts it instead.
     */
    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
