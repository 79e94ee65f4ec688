// Stand-in for com.android.billingclient.api.PurchasesResponseListener (Google Play Billing Library 7.x).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
