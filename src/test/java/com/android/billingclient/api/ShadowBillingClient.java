// Test-only shadow of the billing stand-in's BillingClient: the one paid path. Its purchase query answers the products
// a test puts in ownedSkus. Use with @Config(shadows = ShadowBillingClient.class,
// instrumentedPackages = "com.android.billingclient").
package com.android.billingclient.api;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Implements(BillingClient.class)
public class ShadowBillingClient {
    public static final Set<String> ownedSkus = Collections.synchronizedSet(new LinkedHashSet<>());

    @Implementation
    protected void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (BillingClient.SkuType.INAPP.equals(skuType)) {
            synchronized (ownedSkus) {
                for (String sku : ownedSkus) {
                    purchases.add(new Purchase(sku));
                }
            }
        }
        responseListener.onQueryPurchasesResponse(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
    }
}
