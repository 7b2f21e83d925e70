/*
 * Loads and shows banners, interstitials and full-screen videos through the ad SDK's native
 * loader, from one shared instance. Full-screen videos are throttled by the counters in AdConfig.
 * Callers must call setActivity before each show, because every show reads that field. A
 * full-screen flow ends by posting AdCloseEvent, whether the video closed, failed to load or was
 * skipped by the counter. A skipped or disabled interstitial posts AdDialogCloseEvent. After a
 * full-screen video closes, the next one is preloaded into fullScreenVideoAd so a later call can
 * show it at once.
 */
package com.quabemex.picture.border.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quabemex.picture.border.App;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {
    @SuppressLint({"StaticFieldLeak"})
    private static AdManager instance = null;
    private Activity activity;
    /**
     * This runs at field initialization, so creating the first instance throws if
     * AdSdkInitializer.initAds has not run yet.
     */
    private TTAdNative adNative = AdSdkInitializer.getAdManager().createAdNative(App.getInstance());
    /**
     * Preloaded video waiting to be shown; null means the next show must load one first.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    private AdManager() {
    }

    /**
     * Tells subscribers such as BaseAdActivity.adClose that a full-screen flow has ended.
     */
    private void fullScreenCallBackFinish() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void dialogCallBackFinish() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * Lazily creates the shared instance and rebuilds the native loader if it is missing, so a
     * call after destroy gets a fresh, working manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    /**
     * Shows the preloaded video if there is one; otherwise it falls back to loading one and
     * showing it as soon as it arrives.
     */
    private void loadCacheFullVideoAd() {
        if (this.fullScreenVideoAd != null) {
            this.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // The field is cleared before the preload starts, so the ad just shown is
                    // never shown again and the preload's result lands in an empty slot.
                    AdManager.this.fullScreenVideoAd = null;
                    AdManager.this.fullScreenCallBackFinish();
                    // Preload only; the next call into this method finds the video cached.
                    AdManager.this.loadFullVideoAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            // Shown in whatever activity the last setActivity call stored.
            this.fullScreenVideoAd.showFullScreenVideoAd(this.activity);
            return;
        }
        loadFullVideoAd(true);
    }

    /**
     * Clears the shared instance so the next getInstance builds a new one; this object stays
     * reachable from listeners it has already registered.
     */
    public void destroy() {
        this.fullScreenVideoAd = null;
        this.adNative = null;
        instance = null;
    }

    public void showInterstitial() {
        // When ads are unavailable or turned off, subscribers are told at once that the
        // interstitial step is over.
        if (this.adNative == null || !AdConfig.adsEnabled || AdConfig.noAds) {
            dialogCallBackFinish();
            return;
        }
        // Shows on the first call, then skips until the counter wraps around
        if (AdConfig.videoCount == 0) {
            AdConfig.videoCount++;
            // The interstitial is loaded with the full code id and a 500 by 500 express size.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getFull()).setDownloadType(1).setExpressViewAcceptedSize(500.0f, 500.0f).setSupportDeepLink(true).setOrientation(1).build();
            this.adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd tTFullScreenVideoAd) {
                    tTFullScreenVideoAd.showFullScreenVideoAd(AdManager.this.activity);
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd tTFullScreenVideoAd) {
                }
            });
            return;
        }
        AdConfig.videoCount++;
        // Trace with videoFrequency 10: call 1 shows and sets the count to 1. Calls 2 to 11 raise
        // it to 11, which resets it to 0, so call 12 shows again.
        if (AdConfig.videoCount == AdConfig.videoFrequency + 1) {
            AdConfig.videoCount = 0;
        }
        dialogCallBackFinish();
    }

    public void loadFullVideoAd(final boolean showAfterLoad) {
        // After destroy, a video still on screen closes later and its handler lands here.
        if (this.adNative == null) {
            return;
        }
        // With showAfterLoad true the video is shown as soon as it loads; with false it is only
        // stored for the next showFullScreenAdWithFrequency call.
        this.adNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(AdConfig.getFullVideo()).setDownloadType(1).build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // A waiting caller still needs its close event when loading fails; a background
                // preload has no one waiting.
                if (showAfterLoad) {
                    AdManager.this.fullScreenCallBackFinish();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd tTFullScreenVideoAd) {
                if (!showAfterLoad) {
                    AdManager.this.fullScreenVideoAd = tTFullScreenVideoAd;
                    return;
                }
                tTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> FullVideoAd close");
                        // Closing ends the caller's flow and starts a background preload for the
                        // next show.
                        AdManager.this.fullScreenCallBackFinish();
                        AdManager.this.loadFullVideoAd(false);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                    }
                });
                tTFullScreenVideoAd.showFullScreenVideoAd(AdManager.this.activity);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd tTFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Requests three banner ads sized 600 by 90 and renders only the first one into viewGroup.
     */
    public void showBannerAd(final ViewGroup viewGroup) {
        if (!AdConfig.adsEnabled || AdConfig.noAds) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getBanner()).setSupportDeepLink(true).setDownloadType(1).setAdCount(3).setExpressViewAcceptedSize(600.0f, 90.0f).build();
        this.adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list.get(0) == null) {
                    return;
                }
                TTNativeExpressAd tTNativeExpressAd = list.get(0);
                // Rotation interval of 15000 ms, that is 15 seconds.
                tTNativeExpressAd.setSlideIntervalTime(15000);
                tTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float f, float f2) {
                        // The rendered view replaces whatever the container held; with a null
                        // container the view is discarded.
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                            viewGroup.addView(view);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String str, int i) {
                    }
                });
                DislikeInfo dislikeInfo = tTNativeExpressAd.getDislikeInfo();
                // The custom dialog is attached only when there are dislike reasons to list;
                // picking a reason empties the banner container.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(AdManager.this.activity, dislikeInfo);
                    dislikeDialog.setOnDislikeListener(filterWord -> viewGroup.removeAllViews());
                    tTNativeExpressAd.setDislikeDialog(dislikeDialog);
                }
                // render leads to onRenderSuccess or onRenderFail above.
                tTNativeExpressAd.render();
            }

            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }
        });
    }

    /**
     * Uses the same counter scheme as showInterstitial, with fullCount and fullFrequency. The call
     * that finds the count at 0 shows a video; every other call only advances the count and posts
     * AdCloseEvent straight away.
     */
    public void showFullScreenAdWithFrequency() {
        if (this.adNative == null || !AdConfig.adsEnabled || AdConfig.noAds) {
            fullScreenCallBackFinish();
        } else if (AdConfig.fullCount == 0) {
            AdConfig.fullCount++;
            loadCacheFullVideoAd();
        } else {
            AdConfig.fullCount++;
            // With fullFrequency 10, the count climbs from 1 to 11 over the next calls and resets
            // at 11, so the twelfth call shows again.
            if (AdConfig.fullCount == AdConfig.fullFrequency + 1) {
                AdConfig.fullCount = 0;
            }
            fullScreenCallBackFinish();
        }
    }
}
