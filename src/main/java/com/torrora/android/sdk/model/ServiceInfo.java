package com.torrora.android.sdk.model;

/**
 * What the SDK service runs as: its version, product and channel.
 */
public class ServiceInfo {
    public final String sdkVersion;
    public final String productCode;
    public final String channelCode;

    public ServiceInfo(String sdkVersion, String productCode, String channelCode) {
        this.sdkVersion = sdkVersion;
        this.productCode = productCode;
        this.channelCode = channelCode;
    }
}
