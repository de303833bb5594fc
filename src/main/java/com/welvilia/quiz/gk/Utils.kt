package com.welvilia.quiz.gk

import android.content.Context
import android.widget.Toast

/**
 * Short toast; the text is shown as given.
 */
fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

/** Keeps a record of the bought item, with the time of purchase, in the preferences file. */
fun recordPurchase(context: Context, item: String) {
    // The key is "purchase_" plus the item, so buying the same item again overwrites the earlier
    // time.
    context.getSharedPreferences(context.getString(R.string.pref_file), Context.MODE_PRIVATE)
        .edit()
        .putLong("purchase_$item", System.currentTimeMillis())
        .apply()
}
