/*
 * Shows the introduction layout and writes the version as "V " followed by the version name.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.support.v7.app.ActionBar;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.util.AppUtils;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import java.util.Locale;

public class InwuIntroductionActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_inwu_introduction);

        TextView appVersion = (TextView) findViewById(R.id.app_version);
        // The label is skipped if the layout lacks it. Locale.US keeps the formatting independent
        // of the device language.
        if (appVersion != null) {
            appVersion.setText(String.format(Locale.US, "V %s", AppUtils.getVerName(this)));
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_inwu_introduction);
    }
}
