/*
 * Runs the binders' work one task at a time on a single background thread and reports each outcome
 * by posting a ResultEvent on the EventContext bus. verifyToken blocks on the network, so it
 * belongs on that thread. Every sendCallback, sendResult and sendError variant funnels into the
 * three-argument form, which sets success and the data string. loginState is volatile, so a value
 * set on the executor is seen by readers on other threads.
 */
package com.torrora.android.sdk.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Message;

import com.torrora.android.sdk.event.ResultEvent;
import com.torrora.android.sdk.http.ApiRequests;
import com.torrora.android.sdk.http.RequestParamBuilder;
import com.torrora.android.sdk.model.ServiceInfo;
import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.utils.DeviceInfo;
import com.torrora.android.sdk.utils.log.QGLog;
import com.torrora.eventbus.EventContext;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK service behind AccountBinder and PaymentBinder: it runs their work on one background
 * executor and delivers their results as ResultEvents on EventContext. QuickGameManager creates it
 * over the application context.
 */
public class QuickGameSdkService extends ContextWrapper {
    /**
     * Tasks run one after another in the order submitted, so a later task sees what an earlier one
     * wrote.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile int loginState;

    public QuickGameSdkService(Context base) {
        super(base);
    }

    public void runTask(Runnable task) {
        executor.execute(task);
    }

    public void execute(Runnable task) {
        runTask(task);
    }

    /**
     * Asks /v1/user/autoLogin whether token is still valid (blocking).
     *
     * @param msg its obj gets the server's reply when the token is refused
     * @return the account, or null
     */
    public UserAccount verifyToken(String token, Message msg) {
        // A refused token leaves the server's reply in msg.obj and returns null. Any exception,
        // such as a null reply or a missing "result" key, is only logged and also returns null
        // with msg untouched. An accepted reply whose data is not an account returns null without
        // touching msg as well.
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("authToken", token);
            JSONObject j = ApiRequests.autoLogin(RequestParamBuilder.buildParams(this, params));
            if (j.getBoolean("result")) {
                return UserAccount.fromJson(j.getString("data"));
            }
            msg.obj = j;
        } catch (Exception e) {
            QGLog.LogException(e);
        }
        return null;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public int getLoginState() {
        return loginState;
    }

    public void sendCallback(String action, boolean success, String json) {
        ResultEvent event = new ResultEvent(action, success);
        event.data = json;
        EventContext.getInstance().post(event);
    }

    public void sendCallback(String action, String json) {
        sendCallback(action, true, json);
    }

    public void sendCallback(String action, boolean success) {
        sendCallback(action, success, null);
    }

    public void sendResult(String action, String json) {
        sendCallback(action, true, json);
    }

    /**
     * A failure travels as an event with success false whose data field holds the message text,
     * not JSON.
     */
    public void sendError(String action, String message) {
        sendCallback(action, false, message);
    }

    /**
     * A new ServiceInfo is built on each call from the DeviceInfo singleton, so a product code set
     * later shows up in the next call.
     */
    public ServiceInfo getServiceInfo() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(this);
        return new ServiceInfo(deviceInfo.getSdkVersion(), deviceInfo.getProductCode(), deviceInfo.getChannelCode());
    }
}
