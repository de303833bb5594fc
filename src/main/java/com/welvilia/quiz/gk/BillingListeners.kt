/*
 * Two billing callbacks that write into MainActivity. After a successful connection, the
 * connection listener queries the in-app product and stores the match on the activity, then marks
 * billing as ready. The acknowledge listener only logs the response code.
 */
package com.welvilia.quiz.gk

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams

/** Once the billing connection is ready, looks up the remove-ads product for the noads button. */
class BillingConnectionListener(private val activity: MainActivity) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // On failure it returns before isBillingInitialized is touched, so the activity's flag
        // keeps its previous value.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.d(activity.getString(R.string.log_tag), "Billing setup failed " + billingResult.debugMessage)
            return
        }
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(REMOVE_AD_SKU))
            .setType(BillingClient.SkuType.INAPP)
            .build()
        // If the list is null or lacks the product, skuDetails becomes null, but
        // isBillingInitialized is still set to true. Readers of skuDetails must therefore handle
        // null.
        activity.billingClient.querySkuDetailsAsync(params) { _, skuDetailsList ->
            activity.skuDetails = skuDetailsList?.firstOrNull { it.sku == REMOVE_AD_SKU }
            activity.isBillingInitialized = true
        }
    }

    /**
     * Nothing here reconnects; the event is only logged.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(activity.getString(R.string.log_tag), "Billing service disconnected")
    }

    companion object {
        /** The product AboutActivity sells too. */
        const val REMOVE_AD_SKU = "com.welvilia.quiz.gk.removead"
    }
}

/**
 * Logs the acknowledgement result and changes no state.
 */
class AcknowledgeListener(private val activity: MainActivity) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.d(activity.getString(R.string.log_tag), "Acknowledged: ${billingResult.responseCode}")
    }
}
