package com.torrora.android.sdk.report;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.http.ApiClient;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the SDK's data events to AppsFlyer.
 */
public class DataEventReport {

    /**
     * Starts AppsFlyer with the dev key of the app's settings.json ("appsFlyerDevKey"): without
     * it AppsFlyer sends no event, the SDK's nor the game's.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        try {
            String devKey = ApiClient.setting(app, "appsFlyerDevKey");
            AppsFlyerLib.getInstance().init(devKey, null, app);
            AppsFlyerLib.getInstance().start(context);
        } catch (Exception e) {
            QGLog.LogException(e);
        }
    }

    /**
     * A finished purchase, as AppsFlyer's revenue event (af_purchase) with the order and the role.
     *
     * @param extraValues more event values, or null
     * @param listener    told whether AppsFlyer took the event, or null
     */
    public static void paySuccess(String amount, String productOrderId, String sku, String orderSubject,
                                  String suggestCurrency, String roleId, String roleName, String roleLevel,
                                  String serverId, String serverName, Map<String, Object> extraValues,
                                  AppsFlyerRequestListener listener) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.REVENUE, amount);
        values.put(AFInAppEventParameterName.CURRENCY, suggestCurrency);
        values.put(AFInAppEventParameterName.CONTENT_ID, sku);
        values.put(AFInAppEventParameterName.ORDER_ID, productOrderId);
        values.put(AFInAppEventParameterName.DESCRIPTION, orderSubject);
        values.put("af_role_id", roleId);
        values.put("af_role_name", roleName);
        values.put("af_role_level", roleLevel);
        values.put("af_server_id", serverId);
        values.put("af_server_name", serverName);
        if (extraValues != null) {
            values.putAll(extraValues);
        }
        AppsFlyerLib.getInstance().logEvent(SdkCore.getInstance().getContext(), AFInAppEventType.PURCHASE, values, listener);
    }
}
