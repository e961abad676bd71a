package cn.com.dorlevex.app.util.payment;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import cn.com.dorlevex.app.common.Event;

/**
 * Starts an order's payment with the pay SDKs and posts their answer on EventBus:
 * Event.AlipayResultEvent for Alipay, the sticky Event.WXPayResultEvent for WeChat Pay.
 */
public class PaymentUtil {

    /**
     * The Alipay call blocks until the cashier closes, so it runs on its own thread.
     */
    public static void alipay(final Activity activity, final String orderString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument true has the SDK show its loading indicator while paying.
                String result = new PayTask(activity).pay(orderString, true);
                // Posted from this background thread; subscribers choose their own thread mode.
                EventBus.getDefault().post(new Event.AlipayResultEvent(result));
            }
        }).start();
    }

    /**
     * Without the WeChat client nothing can be paid, which is reported as a failed payment.
     */
    public static void wxpay(Context context, String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if (!api.isWXAppInstalled()) {
            // Sticky, so a screen that subscribes later still receives the result; it stays until
            // a receiver removes it.
            EventBus.getDefault().postSticky(new Event.WXPayResultEvent(BaseResp.ErrCode.ERR_UNSUPPORT));
            return;
        }
        PayReq req = new PayReq();
        req.prepayId = prepayId;
        api.sendReq(req, new IWXAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                EventBus.getDefault().postSticky(new Event.WXPayResultEvent(resp.errCode));
            }
        });
    }
}
