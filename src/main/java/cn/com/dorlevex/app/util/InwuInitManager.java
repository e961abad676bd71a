/*
 * Fetches the app's init data for the "android" platform from the network service and keeps the
 * first successful result in a static field for reuse. initialize starts a load whose failure is
 * ignored, while getInwuInit answers at once from the cached value or starts its own load and
 * reports its outcome.
 */
package cn.com.dorlevex.app.util;

import cn.com.dorlevex.app.model.InwuInit;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;

public class InwuInitManager {

    public interface InwuInitCallback {

        void onSuccess(InwuInit inwuInit);
        void onFailure();
    }

    private static InwuInit mInwuInit = null;

    /**
     * Does nothing when callback is null, so no request is sent without a receiver.
     */
    private static void loadInwuInit(InwuCallback<InwuInit> callback) {
        if (callback != null) {
            ServiceGenerator.createService(AppService.class).initApplication("android").enqueue(callback);
        }
    }

    public static void initialize() {
        loadInwuInit(new InwuCallback<InwuInit>() {
            @Override
            public void onSuccess(InwuInit obj) {
                mInwuInit = obj;
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    public static void getInwuInit(final InwuInitCallback callback) {
        if (callback != null) {
            // A cached value skips the network; until a load succeeds, each call sends a new
            // request.
            if (mInwuInit != null) {
                callback.onSuccess(mInwuInit);
            } else {
                loadInwuInit(new InwuCallback<InwuInit>() {
                    @Override
                    public void onSuccess(InwuInit obj) {
                        mInwuInit = obj;
                        callback.onSuccess(mInwuInit);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        callback.onFailure();
                    }
                });
            }
        }
    }

}
