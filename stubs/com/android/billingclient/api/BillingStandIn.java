// Part of the Play Billing stand-in (com.android.billingclient.api, no class of the library): the
// Play Store's side, empty until a test fills it. Only a test's own call adds a product
// (addProduct) or a purchase (addPurchase); nothing in the app calls this class.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingStandIn {
    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<String> purchaseTypes = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<BillingClient> clients = new ArrayList<>();

    private BillingStandIn() {
    }

    /** Offers a product: its details answer queryProductDetailsAsync for its id and type. */
    public static synchronized void addProduct(ProductDetails details) {
        products.add(details);
    }

    /** The user owns this purchase now; every connected client's listener is told, as by the store. */
    public static synchronized void addPurchase(String productType, Purchase purchase) {
        purchaseTypes.add(productType);
        purchases.add(purchase);
        for (BillingClient client : clients) {
            client.deliver(purchase);
        }
    }

    public static synchronized boolean isAcknowledged(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase.isAcknowledged();
            }
        }
        return false;
    }

    /** Empties the store (products, purchases, connections) between tests. */
    public static synchronized void clear() {
        products.clear();
        purchaseTypes.clear();
        purchases.clear();
        clients.clear();
    }

    static synchronized void connect(BillingClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized void disconnect(BillingClient client) {
        clients.remove(client);
    }

    static synchronized List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : products) {
            for (QueryProductDetailsParams.Product product : wanted) {
                if (product.getProductId().equals(details.getProductId())
                        && product.getProductType().equals(details.getProductType())) {
                    found.add(details);
                }
            }
        }
        return found;
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            if (purchaseTypes.get(i).equals(productType)) {
                owned.add(purchases.get(i));
            }
        }
        return owned;
    }

    /** Marks the owned purchase with this token acknowledged; false when no such purchase is owned. */
    static synchronized boolean acknowledge(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    purchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                } catch (JSONException e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
