package com.google.android.gms.ads;

/** Google Mobile Ads stand-in (ad service): an ad request; it carries nothing. */
public class AdRequest
{
    private AdRequest()
    {
    }

    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
