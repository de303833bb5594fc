package com.welvilia.quiz.gk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quizserver.QuizServer

/**
 * The README's start (not part of the test run): the quiz server stand-in goes up, the launcher
 * activity starts from the launcher intent as Android starts it, and its screen is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = QuizServer(80)
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // This resolves the activity as the launcher does, so the one started is whichever the
            // manifest marks as launcher.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, launch).setup().get()
            println("Started ${cls.name}; its screen:")
            print(activity.window.decorView)
        } finally {
            server.stop()
        }
    }

    private fun print(view: View) {
        // isShown is false if this view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown) return
        // Ids are 0xPPTTEEEE, and only app ids (package 0x7f) have names printed. Framework and
        // generated ids print as a dash.
        val id = if (view.id > 0 && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else null
        val text = (view as? TextView)?.text?.toString()
        // A view prints only with an app id or non-empty text. A view with an id but no text
        // prints its class name.
        if (id != null || !text.isNullOrEmpty()) println("  ${id ?: "-"}: ${text ?: "(${view.javaClass.simpleName})"}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
