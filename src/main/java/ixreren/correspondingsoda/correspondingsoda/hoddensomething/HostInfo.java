/*
 * Collects server and session settings in one mutable holder and derives endpoint strings from
 * them. mode 2 switches every accessor to its alternative source. maxSdk, compared with the device
 * API level, picks between the New and Old hosts.
 */
package ixreren.correspondingsoda.correspondingsoda.hoddensomething;

import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

public final class HostInfo {

    public static HostInfo instance;
    public String token;
    public String fixedUrl;
    public String channelId;
    public String host;
    public String userId;
    public String payKey;
    public String gameId;
    public String sdkVersion;
    public String sourceVersion;
    public String response;
    public String extraInfo;

    public boolean debugMode;
    public String serverTag;
    public String loginUrl;
    // The app-upgrade download page that ForceUpgradeDialog opens.
    public String downloadUrl;
    public JSONObject configJson;
    public JSONObject payloadJson;
    public JSONObject extraJson;

    public int mode;
    public int maxSdk = -1;
    public int minSdk = -1;
    public String hostOld = "";
    public String hostNew = "";
    public String fallbackOld = "";
    public String fallbackNew = "";

    public int port = -1;

    public final boolean isSdkSupported() {
        int sdkInt = Build.VERSION.SDK_INT;
        // With the default maxSdk of -1 this is false, so the Old variants are chosen until maxSdk
        // is set.
        return this.maxSdk > 0 && this.maxSdk >= sdkInt;
    }

    public final String getHostPort() {
        if (this.mode == 2) {
            // mode 2 yields the literal text "null", not a null reference.
            return "null";
        }
        // A port of zero or less leaves the host bare; host "h" with port 8080 gives "h:8080".
        if (this.port <= 0) {
            return this.host;
        }
        return String.format(Locale.ENGLISH, "%s:%d", this.host, this.port);
    }

    public final String resolveHost() {
        // mode 2 picks from the fallback pair, any other mode from the host pair; isSdkSupported
        // then selects New over Old.
        return this.mode == 2 ? isSdkSupported() ? this.fallbackNew : this.fallbackOld : isSdkSupported() ? this.hostNew : this.hostOld;
    }

    public int sdkFloor = -1;
    public int altPort = -1;

    public final String getAltHostPort() {
        if (this.mode == 2) {
            // LoginCheckTask builds its login URL from this, so in mode 2 fixedUrl is the whole
            // base.
            return this.fixedUrl;
        }
        if (this.altPort <= 0) {
            return this.host;
        }
        return String.format(Locale.ENGLISH, "%s:%d", this.host, this.altPort);
    }
}
