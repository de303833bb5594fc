/*
 * Looks up every view of the main screen once, when the binding is constructed, so screens hold
 * typed references instead of repeating findViewById. The only way to build it is inflate. The
 * root view it creates has no parent, so it appears only once it is set as content or added to a
 * parent.
 */
package com.welvilia.quiz.gk.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.welvilia.quiz.gk.R

/**
 * View binding of activity_main.xml, written as the view binding generator would write it.
 */
class ActivityMainBinding private constructor(val root: View) {
    /**
     * Each lookup runs in the constructor. A layout missing one of these ids fails there with a
     * NullPointerException, because the property types are non-null.
     */
    val certText: TextView = root.findViewById(R.id.certText)
    val prizeClaimBtn: Button = root.findViewById(R.id.prizeClaimBtn)
    /**
     * play, achievement, rating, noads, about2 and darkBG are typed only as View, so callers get
     * View methods alone.
     */
    val play: View = root.findViewById(R.id.play)
    val playtext: TextView = root.findViewById(R.id.playtext)
    val drill: Button = root.findViewById(R.id.drill)
    val achievement: View = root.findViewById(R.id.achievement)
    val awardText: TextView = root.findViewById(R.id.awardText)
    val sound: ImageView = root.findViewById(R.id.sound)
    val soundText: TextView = root.findViewById(R.id.soundText)
    val rating: View = root.findViewById(R.id.rating)
    val reviewText: TextView = root.findViewById(R.id.reviewText)
    val about: Button = root.findViewById(R.id.about)
    val noads: View = root.findViewById(R.id.noads)
    val removeAdText: TextView = root.findViewById(R.id.removeAdText)
    val about2: View = root.findViewById(R.id.about2)
    val aboutText: TextView = root.findViewById(R.id.aboutText)
    val darkBG: View = root.findViewById(R.id.darkBG)
    val contactCard: CardView = root.findViewById(R.id.contactCard)
    val playerName: EditText = root.findViewById(R.id.playerName)
    val ntCancelBtn: Button = root.findViewById(R.id.ntCancelBtn)
    val cSaveBtn: Button = root.findViewById(R.id.cSaveBtn)

    companion object {
        // With a null parent and attachToRoot false, the layout params of the XML root are not
        // applied until the view is placed in a container.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
