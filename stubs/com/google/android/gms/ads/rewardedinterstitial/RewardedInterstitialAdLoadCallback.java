package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

/** Google Mobile Ads stand-in (ad service): result of loading a rewarded interstitial ad. */
public abstract class RewardedInterstitialAdLoadCallback
{
    public void onAdLoaded(RewardedInterstitialAd ad)
    {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
    }
}
