package com.google.android.gms.ads.rewarded;

/** Google Mobile Ads stand-in (ad service): the reward of a rewarded ad. */
public interface RewardItem
{
}
