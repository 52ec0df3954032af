package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Google Mobile Ads stand-in (ad service): a blank rewarded interstitial ad. It loads on the
 * main thread, and showing it grants its reward at once and closes it.
 */
public class RewardedInterstitialAd
{
    private FullScreenContentCallback callback = new FullScreenContentCallback()
    {
    };

    /**
     * Loading always succeeds here, ignoring unit and request; real loads may fail.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback)
    {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedInterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener)
    {
        callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem()
        {
        });
        callback.onAdDismissedFullScreenContent();
    }
}
