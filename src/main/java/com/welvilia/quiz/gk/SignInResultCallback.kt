package com.welvilia.quiz.gk

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.welvilia.science.LeaderboardActivity

/** The result of the sign-in screen: signed in opens the leaderboards, else a toast. */
class SignInResultCallback(private val activity: MainActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK opens the leaderboards; a cancelled sign-in and a failed one get the same
        // toast.
        if (result.resultCode == Activity.RESULT_OK) {
            activity.startActivity(Intent(activity, LeaderboardActivity::class.java))
        } else {
            showToast(activity, "Sign-in failed. Please try again.")
        }
    }
}
