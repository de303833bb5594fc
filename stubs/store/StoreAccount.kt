/*
 * Stand-in for the store account behind both billing stand-ins (the Play Billing client and the
 * in-app billing helper), so that the two screens never disagree. It owns nothing: only a test's
 * own call puts a purchase here.
 */
package store

object StoreAccount {
    private val purchases = mutableMapOf<String, Int>()

    /** The state (Purchase.PurchaseState) of the product's purchase, or null when never bought. */
    @JvmStatic
    fun purchaseState(sku: String): Int? = purchases[sku]

    @JvmStatic
    fun setPurchase(sku: String, state: Int) {
        purchases[sku] = state
    }

    @JvmStatic
    fun clear() = purchases.clear()
}
