/*
 * Holds the helpers shared by the app's Robolectric tests, and before each test clears
 * process-wide state: the alarm flag, the signed-in account, the store purchases, the recorded ad
 * requests and analytics events, and the global score. Without this reset, one test would see what
 * another left behind. Activities are built through their whole lifecycle by setup().
 */
package com.welvilia.quiz.gk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.welvilia.quiz.gk.alarm.AlarmStatus
import com.welvilia.science.GlobalVar
import helpers.AdLoader
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import store.StoreAccount
import java.time.Duration

/** Base of the app's tests: the process-wide state of one run is reset before each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Names the SharedPreferences file "Data", in mode 0 (private), which the tests seed and
     * inspect.
     */
    val prefs get() = app.getSharedPreferences("Data", 0)

    @Before
    fun resetProcessState() {
        AlarmStatus.isAlarmSet = false
        GoogleSignIn.account = null
        StoreAccount.clear()
        AdLoader.requests.clear()
        FirebaseAnalytics.events.clear()
        GlobalVar.getInstance().score = 0
    }

    /**
     * Runs main-looper work that is due within the given number of milliseconds; 0 runs only what
     * is already queued.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /**
     * Takes the oldest intent this activity started that has not yet been read.
     */
    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
