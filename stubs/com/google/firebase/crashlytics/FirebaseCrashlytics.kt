/*
 * Stand-in for Firebase Crashlytics, which the registry does not serve: it collects and sends
 * nothing.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * Ignores the flag, unlike Crashlytics.
     */
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        fun getInstance() = instance
    }
}
