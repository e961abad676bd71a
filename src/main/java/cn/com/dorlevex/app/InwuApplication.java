/*
 * Runs once at process start to set up crash reporting, logging, debug tools, account state,
 * downloads, shape, sticker and design data, the local Realm database, cached products and
 * analytics before any screen opens. The order matters where steps read each other's state. The
 * account manager is initialised before its login check decides whether the network layer gets a
 * token. The default Realm configuration is set before the product cache and init manager run, so
 * any default Realm opened after that point uses it.
 */
package cn.com.dorlevex.app;

import android.app.Application;

import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.model.InwuStickerManager;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.InwuInitManager;
import cn.com.dorlevex.app.util.InwuRealmMigration;
import cn.com.dorlevex.app.util.ProductCacheManager;
import cn.com.dorlevex.app.util.StethoUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class InwuApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        // The final false turns off the crash reporter's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // LogLevel.NONE suppresses all Logger output under this tag.
        Logger.init("Inwu").logLevel(LogLevel.NONE);

        StethoUtils.install(this);

        LeakCanary.install(this);

        AccountManager.init(getApplicationContext());

        FileDownloader.init(getApplicationContext());

        InwuShapeManager.init(getApplicationContext());

        InwuStickerManager.init(getApplicationContext());

        DesignDocument.init(getApplicationContext());

        // Schema version 0 with a migration attached; raising the version later makes Realm run
        // InwuRealmMigration on an existing database.
        RealmConfiguration config = new RealmConfiguration.Builder(getApplicationContext())
                .schemaVersion(0)
                .migration(new InwuRealmMigration())
                .build();

        Realm.setDefaultConfiguration(config);

        // Only a logged-in account has a token to attach; otherwise requests go out without one.
        if (AccountManager.isLogin()) {
            ServiceGenerator.setAuthToken(AccountManager.getLoginUserToken());
        }

        ProductCacheManager.getInstance().initCache();

        InwuInitManager.initialize();

        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
