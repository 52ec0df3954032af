package com.google.android.gms.ads;

/** Google Mobile Ads stand-in (ad service): why an ad failed to load. */
public class LoadAdError extends AdError
{
}
