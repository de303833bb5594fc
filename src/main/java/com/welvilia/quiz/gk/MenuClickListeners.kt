package com.welvilia.quiz.gk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.welvilia.science.AboutActivity
import com.welvilia.science.CategoryActivity
import com.welvilia.science.LeaderboardActivity

/** Closes the Play card. */
class CancelButtonClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.playZoomOutAnimation()
}

/** Saves the typed name as "username", closes the Play card and opens the categories. */
class SaveButtonClickListener(
    private val activity: MainActivity,
    private val editor: SharedPreferences.Editor
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The name is trimmed, so an all-space entry is not saved and any earlier name stays.
        val name = activity.binding.playerName.text.toString().trim()
        if (name.isNotEmpty()) {
            editor.putString("username", name)
            editor.apply()
        }
        // The categories open even when no name was saved.
        activity.playZoomOutAnimation()
        activity.startActivity(Intent(activity, CategoryActivity::class.java))
    }
}

class DrillClickListener(private val activity: Activity) : View.OnClickListener {
    /**
     * This opens the categories directly, with no name prompt.
     */
    override fun onClick(v: View) = activity.startActivity(Intent(activity, CategoryActivity::class.java))
}

class AboutClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = activity.startActivity(Intent(activity, AboutActivity::class.java))
}

/** The About button shown in place of "remove ads" once ads are removed. */
typealias About2ClickListener = AboutClickListener

/**
 * Logs the rating, opens the store page and unlocks the categories behind the rate dialog; with
 * no app store it says so and unlocks nothing.
 */
class RatingClickListener(
    private val analytics: FirebaseAnalytics,
    private val activity: Activity,
    private val editor: SharedPreferences.Editor
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The event is logged before the store opens, so it also counts taps where no store is
        // present.
        analytics.logEvent("rate_app", null)
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getString(R.string.app_pkg)))
            )
        } catch (e: ActivityNotFoundException) {
            showToast(activity, "No app store found.")
            // Returning here skips dontshowagain, so the rate prompt can come back.
            return
        }
        // dontshowagain is set only after the store page has opened.
        editor.putBoolean("dontshowagain", true)
        editor.apply()
    }
}

/** Opens the leaderboards when signed in, else asks to sign in first. */
class AchievementClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A remembered account counts as signed in, and no fresh sign-in is made.
        if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
            activity.startActivity(Intent(activity, LeaderboardActivity::class.java))
        } else {
            // The sign-in asks for the Games sign-in options, not the default ones.
            val client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            activity.signInLauncher.launch(client.signInIntent)
        }
    }
}
