package com.welvilia.quiz.gk

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The certificate for solving every category, made out to the saved player name. */
class CertificateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate)
        val pref = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE)
        // This is empty when no name was ever saved, because SaveButtonClickListener stores only
        // non-blank names.
        findViewById<TextView>(R.id.certName).text = pref.getString("username", "")
    }
}
