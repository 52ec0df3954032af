package com.google.android.gms.ads;

/** Google Mobile Ads stand-in (ad service): events of a full-screen ad. */
public abstract class FullScreenContentCallback
{
    public void onAdDismissedFullScreenContent()
    {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
    }

    public void onAdShowedFullScreenContent()
    {
    }
}
