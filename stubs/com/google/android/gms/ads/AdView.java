/*
 * Only records requests, fetching no ad unlike the real AdView; destroy drops them.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Google Mobile Ads stand-in (ad service): a blank banner that keeps the request it loaded. */
public class AdView extends View
{
    private AdRequest loadedRequest;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        if (!destroyed)
            loadedRequest = request;
    }

    public AdRequest getLoadedRequest()
    {
        return loadedRequest;
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
        destroyed = true;
        loadedRequest = null;
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }
}
