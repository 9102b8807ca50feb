// Stand-in for the market's in-app billing service (com.android.vending.billing.MarketBillingService,
// the store), which cannot be had here. It answers as a reachable store where nothing is paid: billing
// is supported, every purchase request is answered RESULT_USER_CANCELED and a restore finds no bought
// items. Only test code may set paid (then a purchase request completes and a restore finds the items
// in bought); no main code sets it or fills bought.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class MarketBillingService {

    /** Response codes of the store: 0 OK, 1 canceled by the user. */
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    /** Set by test code only: true makes each purchase request complete as bought. */
    public static boolean paid = false;

    /** The items the store has on record as bought (filled while paid); a restore finds them while paid. */
    public static final Set<String> bought = new HashSet<String>();

    /**
     * Answers one request (BILLING_REQUEST, PACKAGE_NAME, ITEM_ID) with RESPONSE_CODE, the item ids
     * now bought (PURCHASED_ITEM_IDS) and PURCHASE_TIME.
     */
    public static Bundle sendBillingRequest(Bundle request) {
        boolean purchase = "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"));
        boolean restore = "RESTORE_TRANSACTIONS".equals(request.getString("BILLING_REQUEST"));
        if (purchase && paid) {
            bought.add(request.getString("ITEM_ID"));
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", purchase && !paid ? RESULT_USER_CANCELED : RESULT_OK);
        response.putStringArray("PURCHASED_ITEM_IDS",
                purchase && paid ? new String[] { request.getString("ITEM_ID") }
                : restore && paid ? bought.toArray(new String[bought.size()]) : new String[0]);
        response.putLong("PURCHASE_TIME", System.currentTimeMillis());
        return response;
    }
}
