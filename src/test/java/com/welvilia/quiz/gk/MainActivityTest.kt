/*
 * Exercises the main screen through its view binding. It checks what the screen shows on first
 * open and with stored progress, sound and premium settings. It also covers the play card, rating,
 * sign-in, the certificate check and the double-back exit. Preferences are written before main()
 * so the screen is built from them. Started activities are read with started(), messages with
 * toast(), and animated changes get 500 ms of looper time before visibility is read.
 */
package com.welvilia.quiz.gk

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.welvilia.quiz.gk.alarm.AlarmStatus
import com.welvilia.science.AboutActivity
import com.welvilia.science.CategoryActivity
import com.welvilia.science.LeaderboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    private fun main() = start(MainActivity::class.java)

    @Test
    fun opensWithCertificateTextSoundAndReminder() {
        val main = main()
        assertTrue(main.binding.certText.text.startsWith("Complete All 350 Levels"))
        assertEquals(View.GONE, main.binding.prizeClaimBtn.visibility)
        assertEquals("Sound On", main.binding.soundText.text)
        assertEquals(R.drawable.sound_on, shadowOf(main.binding.sound.drawable).createdFromResId)
        assertTrue(AlarmStatus.isAlarmSet)
        // One alarm is scheduled on first open. A second open still leaves exactly one scheduled
        // alarm.
        assertEquals(1, shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms.size)
        main()
        assertEquals(1, shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms.size)

        // getReceiverInfo throws NameNotFoundException unless AlarmReceiver is declared in the
        // manifest. The receiver is then fired directly, and its single notification must reopen
        // MainActivity with fromNoti set.
        app.packageManager.getReceiverInfo(ComponentName(app, AlarmReceiver::class.java), 0)
        AlarmReceiver().onReceive(app, Intent())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra("fromNoti", false))
    }

    @Test
    fun finishedLevelsSoundOffAndRemovedAdsChangeTheOpeningScreen() {
        // With 350 finished levels, the screen shows the congratulation text and the claim button.
        // Premium hides noads and swaps about for about2.
        prefs.edit().putInt("level_count", 350).putBoolean("sound", false).putBoolean("premium", true).commit()
        val main = main()
        val b = main.binding
        assertTrue(b.certText.text.startsWith("Congratulations!"))
        assertEquals(View.VISIBLE, b.prizeClaimBtn.visibility)
        assertEquals("Sound Off", b.soundText.text)
        assertEquals(View.GONE, b.noads.visibility)
        assertEquals(View.GONE, b.about.visibility)
        assertEquals(View.VISIBLE, b.about2.visibility)
        b.about2.performClick()
        assertEquals(AboutActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun playCardOpensClosesAndSavesTheName() {
        val main = main()
        val b = main.binding
        // Tries each way of closing the card on a freshly opened one: the cancel button, the dark
        // background and back. Afterwards backPressCount must still be 0, so closing the card
        // never counts toward the exit.
        for (close in listOf({ b.ntCancelBtn.performClick() }, { b.darkBG.performClick() }, { main.onBackPressed() })) {
            b.play.performClick()
            idle(500)
            assertEquals(View.VISIBLE, b.contactCard.visibility)
            assertTrue(main.isPlayCardShown)
            close()
            idle(500)
            assertEquals(View.GONE, b.contactCard.visibility)
            assertEquals(View.GONE, b.darkBG.visibility)
        }
        assertEquals(0, main.backPressCount)
        b.play.performClick()
        b.playerName.setText("Ada")
        b.cSaveBtn.performClick()
        assertEquals("Ada", prefs.getString("username", null))
        assertEquals(CategoryActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun drillAndAboutOpenTheirScreens() {
        val main = main()
        main.binding.drill.performClick()
        assertEquals(CategoryActivity::class.java.name, started(main).component!!.className)
        main.binding.about.performClick()
        assertEquals(AboutActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun ratingLogsOpensTheStoreAndUnlocksCategories() {
        val main = main()
        // First, store intents cannot resolve, so the tap shows the toast and leaves dontshowagain
        // false. With resolution back on, the tap logs rate_app, opens the market link and sets
        // dontshowagain.
        shadowOf(app).checkActivities(true)
        main.binding.rating.performClick()
        assertEquals("No app store found." to false, toast() to prefs.getBoolean("dontshowagain", false))
        shadowOf(app).checkActivities(false)
        main.binding.rating.performClick()
        assertTrue("rate_app" in FirebaseAnalytics.events)
        assertEquals("market://details?id=com.welvilia.quiz.gk", started(main).dataString)
        assertTrue(prefs.getBoolean("dontshowagain", false))
    }

    @Test
    fun soundTogglesBothWays() {
        val b = main().binding
        b.sound.performClick()
        assertEquals("Sound Off", b.soundText.text)
        assertEquals(R.drawable.sound_off, shadowOf(b.sound.drawable).createdFromResId)
        assertFalse(prefs.getBoolean("sound", true))
        b.sound.performClick()
        assertEquals("Sound On", b.soundText.text)
        assertTrue(prefs.getBoolean("sound", false))
    }

    @Test
    fun achievementNeedsSignIn() {
        // The first tap reaches the leaderboard with no sign-in step. Clearing the account then
        // forces the sign-in intent. A cancelled result toasts and starts nothing, while an OK
        // result goes on to LeaderboardActivity.
        val main = main()
        main.binding.achievement.performClick()
        assertEquals(LeaderboardActivity::class.java.name, started(main).component!!.className)

        GoogleSignIn.account = null
        main.binding.achievement.performClick()
        val signIn = started(main)
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.action)
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null)
        assertEquals("Sign-in failed. Please try again.", toast())
        assertNull(shadowOf(main).nextStartedActivity)
        main.binding.achievement.performClick()
        shadowOf(main).receiveResult(started(main), Activity.RESULT_OK, null)
        assertEquals(LeaderboardActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun certificateNeedsEveryCategoryAtLevel50() {
        // A level_count of 350 is not enough on its own: all four category counters must reach 50.
        // General knowledge at 49 gives the Oops toast, and at 50 the certificate opens showing
        // the stored username.
        val editor = prefs.edit().putInt("level_count", 350).putString("username", "Ada")
        for (key in listOf("science_level", "history_level", "geography_level")) editor.putInt(key, 50)
        editor.putInt("general_knowledge_level", 49).commit()
        val main = main()
        main.binding.prizeClaimBtn.performClick()
        assertTrue(toast()!!.startsWith("Oops!"))
        assertNull(shadowOf(main).nextStartedActivity)

        prefs.edit().putInt("general_knowledge_level", 50).commit()
        main.binding.prizeClaimBtn.performClick()
        val certificate = started(main)
        assertEquals(CertificateActivity::class.java.name, certificate.component!!.className)
        val shown = start(CertificateActivity::class.java, certificate)
        assertEquals("Ada", shown.findViewById<android.widget.TextView>(R.id.certName).text)
    }

    /**
     * The first back shows the exit toast. The second back comes 2100 ms later, outside the
     * two-second window, so it starts nothing. The third back, within the window, starts the home
     * intent.
     */
    @Test
    fun backTwiceWithinTwoSecondsGoesHome() {
        val main = main()
        main.onBackPressed()
        assertEquals("Press One More time to Exit!", toast())
        idle(2100)
        main.onBackPressed()
        assertNull(shadowOf(main).nextStartedActivity)
        main.onBackPressed()
        assertTrue(started(main).hasCategory(Intent.CATEGORY_HOME))
    }
}
