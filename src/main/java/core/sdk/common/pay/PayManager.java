package core.sdk.common.pay;

/**
 * Holds the third-party web pay endpoint. WeiPActivity posts its weipParams there; the boot
 * sets payUrl from the app's settings.
 */
public final class PayManager {
    public static PayManager instance;
    public String payUrl;

    public PayManager() {
    }
}
