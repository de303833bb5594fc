/*
 * Drives the About screen by tapping each link and reading back the intent that tap started. The
 * two mail links must each produce a chooser around a mailto intent, and the rate and other-apps
 * links must produce market URIs. The help intent is then used to start HelpActivity itself, so
 * its text is checked as well as its target. Last, intent resolution is switched on and the rate
 * link is tapped again, which brings up the no-store toast.
 */
package com.welvilia.quiz.gk

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.welvilia.science.AboutActivity
import com.welvilia.science.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AboutTest : AppTest() {

    @Test
    fun eachLinkStartsItsIntentAndHelpShowsHowToPlay() {
        val about = start(AboutActivity::class.java)
        fun tap(id: Int): Intent {
            about.findViewById<View>(id).performClick()
            return started(about)
        }
        for ((id, subject) in listOf(R.id.feedback to "Feedback for", R.id.bug to "Bug Report for")) {
            val chooser = tap(id)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("mailto" to "feedback@mail.example", mail.data!!.scheme to mail.data!!.schemeSpecificPart)
            assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith(subject))
        }
        assertEquals("market://details?id=com.welvilia.quiz.gk", tap(R.id.rate).dataString)
        assertTrue(tap(R.id.other).dataString!!.startsWith("market://search?q="))
        val help = tap(R.id.help)
        assertEquals(HelpActivity::class.java.name, help.component!!.className)
        val shown = start(HelpActivity::class.java, help).window.decorView.findViewById<View>(android.R.id.content)
        assertTrue(textOf(shown).contains("Levels unlock in order"))
        // From here Robolectric refuses intents that no installed activity resolves, so the market
        // link cannot open.
        shadowOf(app).checkActivities(true)
        about.findViewById<View>(R.id.rate).performClick()
        assertEquals("No app store found.", toast())
    }

    /**
     * Gathers the text of every TextView under a view, depth first and joined by spaces; any other
     * leaf adds an empty string.
     */
    private fun textOf(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).joinToString(" ") { textOf(view.getChildAt(it)) }
        else -> ""
    }
}
