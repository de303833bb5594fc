/*
 * Checks the remove-ads purchase against the test BillingClient, which answers from the state a
 * test puts into StoreAccount. tapRemoveAds() starts MainActivity, lets the posted connection and
 * product query finish, taps noads, and idles so the purchase result arrives. With no purchase,
 * nothing changes. A purchased product sets premium, stores purchase_Ad, logs the acknowledgement
 * and hides noads. A pending one shows the failure toast.
 */
package com.welvilia.quiz.gk

import android.view.View
import com.android.billingclient.api.Purchase
import com.welvilia.science.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import store.StoreAccount

class RemoveAdsTest : AppTest() {
    private val sku = "com.welvilia.quiz.gk.removead"

    private fun tapRemoveAds(): MainActivity {
        val main = start(MainActivity::class.java)
        idle()
        assertTrue(main.isBillingInitialized)
        assertEquals(sku, main.skuDetails!!.sku)
        main.binding.noads.performClick()
        idle()
        return main
    }

    @Test
    fun unpaidTapChangesNothingOnEitherScreen() {
        val main = tapRemoveAds()
        assertEquals(View.VISIBLE, main.binding.noads.visibility)
        assertFalse(prefs.getBoolean("premium", false))

        // A premium flag with no store purchase behind it must be cleared when AboutActivity
        // starts, and tapping removead leaves it cleared.
        prefs.edit().putBoolean("premium", true).commit()
        val about = start(AboutActivity::class.java)
        assertFalse(prefs.getBoolean("premium", true))
        about.findViewById<View>(R.id.removead).performClick()
        assertFalse(prefs.getBoolean("premium", true))
    }

    @Test
    fun purchaseSetByTheTestRemovesAdsAndBothScreensAgree() {
        StoreAccount.setPurchase(sku, Purchase.PurchaseState.PURCHASED)
        val main = tapRemoveAds()
        assertTrue(prefs.getBoolean("premium", false))
        assertTrue(prefs.contains("purchase_Ad"))
        assertEquals(View.GONE, main.binding.noads.visibility)
        assertEquals(View.VISIBLE, main.binding.about2.visibility)
        assertEquals("Ads removed. Thank you!", toast())
        assertTrue(ShadowLog.getLogsForTag("GKQuiz").any { it.msg == "Acknowledged: 0" })

        // With every preference wiped, starting AboutActivity restores premium from the store
        // purchase, and MainActivity then shows about2.
        prefs.edit().clear().commit()
        start(AboutActivity::class.java)
        assertTrue(prefs.getBoolean("premium", false))
        assertEquals(View.VISIBLE, start(MainActivity::class.java).binding.about2.visibility)
    }

    @Test
    fun pendingPurchaseShowsTheFailureToast() {
        StoreAccount.setPurchase(sku, Purchase.PurchaseState.PENDING)
        tapRemoveAds()
        assertEquals("The purchase was not completed.", toast())
        assertFalse(prefs.getBoolean("premium", false))
    }
}
