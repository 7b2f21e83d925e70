/*
 * Initializes the ad SDK once per process with the app id from AdConfig and hands out the SDK's
 * manager. initAds must run before getAdManager, which throws otherwise. AdManager calls
 * getAdManager when its shared instance is created.
 */
package com.quabemex.picture.border.ads;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quabemex.picture.border.App;

public class AdSdkInitializer {
    private static boolean isInit = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder().appId(AdConfig.getAppId()).directDownloadNetworkType(4, 1).useTextureView(true).allowShowNotify(true).debug(false).supportMultiProcess(false).needClearTaskReset().build();
    }

    private static void initSdk() {
        // The flag makes repeated initAds calls do nothing after the first.
        if (!isInit) {
            TTAdSdk.init(App.getInstance(), buildConfig());
            isInit = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!isInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initAds() {
        initSdk();
    }
}
