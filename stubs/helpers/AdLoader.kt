/*
 * Stand-in for the ad network's loader, which cannot run here: it keeps which ads were requested,
 * in order, and shows none.
 */
package helpers

import android.app.Activity

object AdLoader {
    val requests = mutableListOf<String>()

    fun loadRewardedAd(slot: Int, activity: Activity) {
        requests += "rewarded:$slot"
    }

    fun loadInterstitialAd(activity: Activity) {
        requests += "interstitial"
    }
}
