/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that cannot run here. Silent
 * sign-in succeeds with a local account; the interactive sign-in intent reaches no real screen.
 */
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task

class GoogleSignInAccount(val displayName: String)

class GoogleSignInOptions private constructor(val scopeArray: Array<String>) {
    companion object {
        val DEFAULT_GAMES_SIGN_IN = GoogleSignInOptions(arrayOf("games_lite"))
    }
}

class GoogleSignInClient {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    fun silentSignIn(): Task<GoogleSignInAccount> {
        GoogleSignIn.account = GoogleSignInAccount("Player")
        return Task(GoogleSignIn.account)
    }
}

object GoogleSignIn {
    /** The account signed in on this device, if any. */
    var account: GoogleSignInAccount? = null

    fun getLastSignedInAccount(context: Context) = account

    /**
     * Ignores the scopes: any account passes, unlike Play services, which checks each one.
     */
    fun hasPermissions(account: GoogleSignInAccount?, vararg scopes: String) = account != null

    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()
}
