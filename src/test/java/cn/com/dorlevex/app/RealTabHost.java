package cn.com.dorlevex.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own TabHost shadow puts the tab indicators into the TabHost instead of
 * its TabWidget. These empty shadows take the place of its TabHost and TabSpec shadows, so Android's
 * real TabHost code runs, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * TabSpec keeps Robolectric's own shadow unless replaced as well; this empty one lets the real
     * TabSpec code run.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
