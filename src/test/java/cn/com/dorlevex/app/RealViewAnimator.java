package cn.com.dorlevex.app;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own ViewAnimator shadow keeps the shown child apart from the field that
 * ViewSwitcher reads, so a TextSwitcher always writes into the same child, which is shown only every
 * other time. This empty shadow takes its place, so Android's real ViewAnimator runs, as on a device.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
