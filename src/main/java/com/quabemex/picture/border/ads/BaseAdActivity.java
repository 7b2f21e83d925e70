/*
 * Base activity that requests ads through AdManager and turns the close events back into calls to
 * subclass hooks. A full-screen request stores the requester's class name in the static className,
 * and only an activity of that class runs adClose when AdCloseEvent arrives. An interstitial
 * request sets interstitialShowed, so only the requesting instance runs onInterstitialClose on
 * AdDialogCloseEvent. Subclasses override these hooks to continue after the ad; when noAds is set,
 * each path calls the hook directly.
 */
package com.quabemex.picture.border.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import com.quabemex.picture.border.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdActivity extends BaseActivity {
    public static String className;
    protected boolean interstitialShowed = false;
    private boolean isFirstShowAd = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        // className is static and shared by all activities, so a later request from another class
        // replaces the target. Clearing it keeps a second event from running the hook twice.
        if (getClass().getName().equals(className)) {
            className = null;
            adClose();
        }
    }

    protected void onInterstitialClose() {
    }

    protected void adClose() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent adDialogCloseEvent) {
        if (this.interstitialShowed) {
            this.interstitialShowed = false;
            onInterstitialClose();
        }
    }

    protected void showBanner(ViewGroup viewGroup) {
        if (AdConfig.noAds) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.showBannerAd(viewGroup);
    }

    protected void showInterstitialAd() {
        if (AdConfig.noAds) {
            onInterstitialClose();
            return;
        }
        this.interstitialShowed = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showInterstitial();
    }

    protected void showAdAndResume() {
        if (AdConfig.noAds) {
            adClose();
            return;
        }
        // The first call skips the ad
        if (this.isFirstShowAd) {
            this.isFirstShowAd = false;
            adClose();
            return;
        }
        // Set before the request, because the close event can be posted during the call itself
        // when the counter skips the ad.
        className = getClass().getName();
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showFullScreenAdWithFrequency();
    }

    protected void showAdBeforeLeave() {
        if (AdConfig.noAds) {
            adClose();
            return;
        }
        className = getClass().getName();
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showFullScreenAdWithFrequency();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Subscribe handlers get events only while this instance is registered with the bus,
        // so registration happens before any show call.
        registerEventBus();
    }
}
