/*
 * Sends the two payment requests as POSTs through the shared ApiClient instance. Order creation
 * goes to an auth path and purchase verification to a user path, and each returns the JSONObject
 * that post gives back.
 */
package com.torrora.android.sdk.payment;

import com.torrora.android.sdk.http.ApiClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * 下单相关web 接口抽象
 */

public class OrderApi {

    /**
     * 下订单
     *
     * @param params 订单创建所需参数
     * @return 服务器返回json数据
     */
    public static JSONObject createOrder(Map<String, String> params) {
        return ApiClient.getInstance().post("/v1/auth/createOrder", params);
    }

    public static JSONObject verifyOnestore(Map<String, String> params) {
        return ApiClient.getInstance().post("/v1/user/postOnestoreVerify", params);
    }

}
