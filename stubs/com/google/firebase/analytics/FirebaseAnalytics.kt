/*
 * Stand-in for Firebase Analytics, which the registry does not serve: it keeps the names of the
 * logged events in memory and sends nothing.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    /**
     * Params are dropped, unlike Firebase.
     */
    fun logEvent(name: String, params: Bundle?) {
        events += name
    }

    companion object {
        val events = mutableListOf<String>()
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context) = instance
    }
}
