package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Google Mobile Ads stand-in (ad service): told when the user earns an ad's reward. */
public interface OnUserEarnedRewardListener
{
    void onUserEarnedReward(RewardItem rewardItem);
}
