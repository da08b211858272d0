/*
 * Turns a caller's parameter map into a signed request body. Device and client fields are added to
 * the map. The merged map is then copied into a JSONObject that is Base64-encoded, and a signature
 * is computed over the same map by CommonUtils.createSign. Both methods return a new map holding
 * sv fixed at v2, data and sign, or null if any step throws. buildAuthenticatedParams differs only
 * by adding authToken from DeviceInfo when the caller gave none. Both change the caller's map in
 * place, so the added fields remain in it afterwards.
 */
package com.torrora.android.sdk.http;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.torrora.android.sdk.utils.CommonUtils;
import com.torrora.android.sdk.utils.DeviceInfo;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一构建网络请求所需的参数
 */

public class RequestParamBuilder {

    /**
     * A caller field that shares a name with an added field, such as time or deviceId, is
     * overwritten, because these puts run after the caller filled the map.
     */
    public static Map<String, String> buildParams(Context context, Map<String, Object> mapParam) {
        JSONObject jsonObj = new JSONObject();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

        try {
            // A null map is replaced so the device fields are still sent. A non-null map is
            // changed in place and must be mutable, otherwise put throws and the method returns
            // null.
            if (mapParam == null) {
                mapParam = new HashMap<>();
            }
            mapParam.put("sdkVersion", deviceInfo.getSdkVersion());
            mapParam.put("gameVersion", deviceInfo.getGameVersion());
            mapParam.put("deviceId", deviceInfo.getDeviceId());
            mapParam.put("serialNum", deviceInfo.getSerialNum());
            mapParam.put("devIDShort", deviceInfo.getDevIdShort());
            mapParam.put("platform", deviceInfo.getPlatform());
            mapParam.put("productCode", deviceInfo.getProductCode());
            // If DeviceInfo returns null for the channel code, equals throws and the method
            // returns null. A value of "default" is swapped for CommonUtils.getChannelCode.
            if (deviceInfo.getChannelCode().equals("default")) {
                mapParam.put("channelCode", CommonUtils.getChannelCode(context));
            } else {
                mapParam.put("channelCode", deviceInfo.getChannelCode());
            }
            mapParam.put("clientLang", Locale.getDefault().getLanguage()); // 获取语言
            // suggestCurrency is sent empty in every request built here.
            mapParam.put("suggestCurrency", ""); // 建议交易币种
            mapParam.put("time", deviceInfo.getTime());
            // After the puts above, the map is never empty, so this check always passes and the
            // loop runs.
            if (mapParam.size() != 0) {
                for (String key : mapParam.keySet()) {
                    // org.json drops a key when put gets null, so null goes out as "" as in
                    // buildAuthenticatedParams.
                    if (mapParam.get(key) == null) {
                        jsonObj.put(key, "");
                    } else {
                        jsonObj.put(key, mapParam.get(key));
                    }
                }
            }


            QGLog.d("QGHttpRequestUtils","mapParam keys=" + mapParam.keySet());
            QGLog.d("QGHttpRequestUtils","***************分割线****************");
            QGLog.d("QGHttpRequestUtils","jsonObj length=" + jsonObj.toString().length());

            // 签名
            String sign = CommonUtils.createSign(mapParam);

            // The sign was computed from mapParam itself, not from the JSON. A value still null in
            // the map reaches createSign as null, while data carries "" for it.
            HashMap<String, String> mapRet = new HashMap<>();
            //对数据进行BASE64转码
            String data = Base64.encodeToString(jsonObj.toString().getBytes(),
                    Base64.DEFAULT);
            // data is Base64.DEFAULT output, which breaks lines every 76 characters. getBytes uses
            // the platform charset, which is UTF-8 on Android.
            mapRet.put("sv", "v2");
            mapRet.put("data", data); // jsonString
            mapRet.put("sign", sign);

            // data may hold an authToken, so only its length is logged
            Log.i("QGHttpRequestUtils", "data length: " + data.length());
            Log.i("QGHttpRequestUtils", "sign:" + sign);

            return mapRet;

        } catch (Exception e) {
            Log.e("QGHttpRequestUtils", e.getMessage());
            QGLog.LogException(e);
        }
        // Null signals failure, and callers must check for it before passing the result to
        // ApiRequests.
        return null;
    }


    /**
     * 统一构建网络请求所需的参数
     * 带有AUTH TOKEN（调用方未传入时使用本地保存的）
     */
    public static Map<String, String> buildAuthenticatedParams(Context context, Map<String, Object> mapParam) {
        // Same as buildParams, except that authToken is sent.
        JSONObject jsonObj = new JSONObject();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

        try {
            if (mapParam == null) {
                mapParam = new HashMap<>();
            }
            mapParam.put("sdkVersion", deviceInfo.getSdkVersion());
            mapParam.put("gameVersion", deviceInfo.getGameVersion());
            mapParam.put("deviceId", deviceInfo.getDeviceId());
            mapParam.put("serialNum", deviceInfo.getSerialNum());
            mapParam.put("devIDShort", deviceInfo.getDevIdShort());
            mapParam.put("platform", deviceInfo.getPlatform());
            mapParam.put("productCode", deviceInfo.getProductCode());
            if (deviceInfo.getChannelCode().equals("default")) {
                mapParam.put("channelCode", CommonUtils.getChannelCode(context));
            } else {
                mapParam.put("channelCode", deviceInfo.getChannelCode());
            }
            // A caller's authToken wins even when it is null, since containsKey is true for a null
            // value. That null is then sent as "" in data.
            if (!mapParam.containsKey("authToken")) {
                mapParam.put("authToken", deviceInfo.getAuthToken());
            }
            mapParam.put("clientLang", Locale.getDefault().getLanguage()); // 获取语言
            mapParam.put("suggestCurrency", ""); // 建议交易币种
            mapParam.put("time", deviceInfo.getTime());
            if (mapParam.size() != 0) {
                for (String key : mapParam.keySet()) {
                    if(mapParam.get(key) == null){
                        jsonObj.put(key, "");
                    }else{
                        jsonObj.put(key, mapParam.get(key));
                    }
                }
            }


            QGLog.d("QGHttpRequestUtils","mapParam keys=" + mapParam.keySet());
            QGLog.d("QGHttpRequestUtils","***************分割线****************");
            QGLog.d("QGHttpRequestUtils","jsonObj length=" + jsonObj.toString().length());

            // 签名
            String sign = CommonUtils.createSign(mapParam);

            HashMap<String, String> mapRet = new HashMap<>();
            //对数据进行BASE64转码
            String data = Base64.encodeToString(jsonObj.toString().getBytes(),
                    Base64.DEFAULT);
            mapRet.put("sv", "v2");
            mapRet.put("data", data); // jsonString
            mapRet.put("sign", sign);

            // data 中含有 authToken，只记录长度
            Log.i("QGHttpRequestUtils", "data length: " + data.length());
            // Unlike buildParams, which logs sign through Log.i, this method logs it through
            // QGLog.
            QGLog.i("QGHttpRequestUtils", "sign:" + sign);

            return mapRet;

        } catch (Exception e) {
            Log.e("QGHttpRequestUtils", e.getMessage());
            QGLog.LogException(e);
        }
        // Reached only after an exception, so any field already put stays in the caller's map.
        return null;
    }

}
