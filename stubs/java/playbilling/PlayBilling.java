/*
 * Stand-in for Google Play billing, which is not rebuilt here: there is no store on this machine,
 * so every purchase ends unpaid. Only a test's own call to setPurchaseForTest makes the next
 * purchase report a receipt.
 */
package playbilling;

import android.app.Activity;

public final class PlayBilling {

    /** What a purchase ends with. */
    public interface Listener {
        void onPurchased(String originalJson, String signature);

        void onUnpaid();
    }

    private static String testReceipt;
    private static String testSignature;

    private PlayBilling() {
    }

    /** Runs the purchase of a subscription sku; here it is never paid unless a test set a receipt. */
    public static void purchase(Activity activity, String sku, Listener listener) {
        if (testReceipt == null) {
            listener.onUnpaid();
            return;
        }
        String receipt = testReceipt;
        testReceipt = null;
        listener.onPurchased(receipt, testSignature);
    }

    /** For tests only: the receipt the next purchase reports (null clears it). */
    public static void setPurchaseForTest(String originalJson, String signature) {
        testReceipt = originalJson;
        testSignature = signature;
    }
}
