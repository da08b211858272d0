/*
 * Checks that report2Sdk turns step keys into AppsFlyer events: step 2 gives af_create_role, 11
 * gives af_tutorial_completion and 10 gives af_1stpaygift_get. The events are seen in ShadowLog
 * once AppsFlyer debug logging is on.
 */
package com.torrora.android.sdk.payment;

import static standin.Waits.until;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Report2SdkTest {

    private static boolean logged(String event) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("sendTrackingWithEvent: " + event));
    }

    @Test
    public void report2SdkLogsStepEventsThroughAppsFlyer() throws Exception {
        PayFixture f = new PayFixture();
        AppsFlyerLib.getInstance().setDebugLog(true);
        f.sdk.report2Sdk("{stepKey:2,stepParam:{roleId:'R7'}}");
        f.sdk.report2Sdk("{stepKey:11}");
        f.sdk.report2Sdk("{stepKey:10}");
        until(() -> logged("af_create_role") && logged("af_tutorial_completion") && logged("af_1stpaygift_get"));
    }
}
