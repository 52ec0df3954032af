/*
 * Builds a context carrying a Material theme overlay for a view. createThemeOverlayContext reads
 * materialThemeOverlay from the view's attributes and its default style, and wraps the context
 * with it only when it is set and is not already the theme of the given ContextThemeWrapper. A
 * theme set on the view itself through android:theme or the app theme attribute is then applied on
 * top with force, so its values override the overlay.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlays
{
  private static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme };
  private static final int[] styleAttrs = { R.attr.materialThemeOverlay };
  
  /**
   * Returns 0 when neither theme attribute is set on the view.
   */
  private static int getThemeOverlayId(Context context, AttributeSet attrs)
  {
    TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
    int androidThemeId = array.getResourceId(0, 0);
    int appThemeId = array.getResourceId(1, 0);
    array.recycle();
    // android:theme wins; the app attribute is only a fallback
    if (androidThemeId == 0) {
      androidThemeId = appThemeId;
    }
    return androidThemeId;
  }
  
  private static int getStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
    int styleId = array.getResourceId(0, 0);
    array.recycle();
    return styleId;
  }
  
  public static Context createThemeOverlayContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    int overlayId = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
    int alreadyApplied;
    if ((context instanceof ContextThemeWrapper))
    {
      // Comparing resource ids avoids wrapping a second time when the given context was already
      // wrapped with this same overlay; only that one context is checked, not its base contexts.
      if (((ContextThemeWrapper)context).getThemeResId() == overlayId) {
        alreadyApplied = 1;
      } else {
        alreadyApplied = 0;
      }
    }
    else {
      alreadyApplied = 0;
    }
    // Wrap only when there is an overlay that is not already applied
    if ((overlayId != 0) && (alreadyApplied == 0))
    {
      Context wrappedContext = new ContextThemeWrapper(context, overlayId);
      int themeId = getThemeOverlayId(context, attrs);
      if (themeId != 0) {
        // Passing true for force makes the view's own theme values replace the overlay's wherever
        // both define an attribute.
        wrappedContext.getTheme().applyStyle(themeId, true);
      }
      return wrappedContext;
    }
    return context;
  }
}
