/*
 * Checks how RequestParamBuilder turns a parameter map into form fields. "sv" is "v2", "data" is
 * Base64 JSON of the parameters merged with device fields, and "sign" equals
 * CommonUtils.createSign over the caller's map. setUp saves a session whose token is "saved", so
 * the authenticated variant has a token to add.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.util.Base64;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.RequestParamBuilder;
import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.android.sdk.utils.CommonUtils;
import com.torrora.android.sdk.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestParamBuilderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance(app).setProductCode("pc1");
        SessionHolder.getInstance().setUserAccount(new UserAccount("saved", new QGUserData("1", "n", "saved", false)));
    }

    /**
     * Decodes the Base64 "data" field back into its JSON object.
     */
    private static JSONObject data(Map<String, String> built) throws Exception {
        return new JSONObject(new String(Base64.decode(built.get("data"), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void buildParamsSignsParamsAndDeviceFieldsWithoutToken() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", "u");
        params.put("productCode", "caller");
        Map<String, String> built = RequestParamBuilder.buildParams(app, params);
        assertEquals("v2", built.get("sv"));
        JSONObject data = data(built);
        assertEquals("u", data.getString("username"));
        // The productCode set on DeviceInfo overrides the caller's "caller", and channelCode falls
        // back to "default".
        assertEquals("pc1", data.getString("productCode"));
        assertEquals("default", data.getString("channelCode"));
        assertEquals(DeviceInfo.getInstance(app).getDeviceId(), data.getString("deviceId"));
        assertFalse(data.has("authToken"));
        assertEquals(CommonUtils.createSign(params), built.get("sign"));
    }

    @Test
    public void buildAuthenticatedParamsSendsSavedTokenUnlessCallerGivesOne() throws Exception {
        // A null map gets the session token added, and that token must never appear in the
        // QGHttpRequestUtils log.
        assertEquals("saved", data(RequestParamBuilder.buildAuthenticatedParams(app, null)).getString("authToken"));
        assertFalse(ShadowLog.getLogsForTag("QGHttpRequestUtils").stream().anyMatch(l -> l.msg.contains("saved")));
        HashMap<String, Object> params = new HashMap<>();
        params.put("authToken", "mine");
        assertEquals("mine", data(RequestParamBuilder.buildAuthenticatedParams(app, params)).getString("authToken"));
        // A key present with a null value, authToken included, is sent as an empty string and is
        // not replaced by the session token.
        params.put("authToken", null);
        params.put("extra", null);
        Map<String, String> built = RequestParamBuilder.buildAuthenticatedParams(app, params);
        assertEquals("", data(built).getString("authToken"));
        assertEquals("", data(built).getString("extra"));
        // The signature is computed over the caller's map as given, including its null entries.
        assertEquals(CommonUtils.createSign(params), built.get("sign"));
    }
}
