package com.google.android.gms.ads;

/** Google Mobile Ads stand-in (ad service): why an ad failed. */
public class AdError
{
}
