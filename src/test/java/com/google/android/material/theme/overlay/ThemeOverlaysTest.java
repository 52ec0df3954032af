/*
 * Checks ThemeOverlays.createThemeOverlayContext under Robolectric against one widget style whose
 * materialThemeOverlay is OVERLAY. The returned context is a ContextThemeWrapper whose theme id is
 * OVERLAY, and the tests read the editTextStyle it resolves to see which theme won. An
 * android:theme in the attribute set changes that resolved style but not the wrapper's theme id.
 * With no style, or with a base already wrapped in OVERLAY, the very same context comes back.
 */
package com.google.android.material.theme.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.appcompat.view.ContextThemeWrapper;
import com.google.android.material.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlaysTest {
  // This widget style sets materialThemeOverlay to OVERLAY, which sets editTextStyle.
  private static final int STYLE = R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox;
  private static final int OVERLAY = R.style.ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox;

  private final Context base = RuntimeEnvironment.getApplication();

  /**
   * Resolves with resolveRefs false, so value.data is the style resource id the theme assigns
   * directly, comparable to the R.style constants in the assertions.
   */
  private static int editTextStyle(Context context) {
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.editTextStyle, value, false);
    return value.data;
  }

  @Test
  public void appliesMaterialThemeOverlayFromStyle() {
    // No attribute set and no default attribute, so only the style's materialThemeOverlay can
    // supply a theme.
    Context context = ThemeOverlays.createThemeOverlayContext(base, null, 0, STYLE);

    assertNotSame(base, context);
    assertEquals(OVERLAY, ((ContextThemeWrapper) context).getThemeResId());
    // OVERLAY sets editTextStyle, so resolving it in the new theme proves the overlay was applied.
    assertEquals(R.style.Widget_MaterialComponents_TextInputEditText_OutlinedBox, editTextStyle(context));
  }

  @Test
  public void androidThemeInAttributeSetWinsOverOverlay() {
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.TextInputEditText.FilledBox")
        .build();

    // The attribute set carries the FilledBox overlay as android:theme while STYLE still points at
    // the OutlinedBox overlay.
    Context context = ThemeOverlays.createThemeOverlayContext(base, attrs, 0, STYLE);

    // The wrapper still reports OVERLAY as its theme id, yet editTextStyle resolves to the
    // FilledBox style, so the attribute's theme is layered over the overlay rather than replacing
    // the wrapper's id.
    assertEquals(OVERLAY, ((ContextThemeWrapper) context).getThemeResId());
    assertEquals(R.style.Widget_MaterialComponents_TextInputEditText_FilledBox, editTextStyle(context));
  }

  @Test
  public void returnsSameContextWithoutNewOverlay() {
    // Style 0 gives no overlay to apply, so the base context is returned unwrapped.
    assertSame(base, ThemeOverlays.createThemeOverlayContext(base, null, 0, 0));

    Context wrapped = new ContextThemeWrapper(base, OVERLAY);
    // The context already has OVERLAY as its theme, so the call returns it as is instead of
    // wrapping it a second time.
    assertSame(wrapped, ThemeOverlays.createThemeOverlayContext(wrapped, null, 0, STYLE));
  }
}
