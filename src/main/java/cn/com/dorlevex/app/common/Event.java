package cn.com.dorlevex.app.common;

import cn.com.dorlevex.app.model.InwuCartItem;
import cn.com.dorlevex.app.model.InwuOrder;

import java.util.List;

/**
 * Events posted on the default EventBus.
 */
public class Event {

    /**
     * An error to show as a toast: a string resource id, or a message from the server.
     */
    public static class ToastErrorEvent {
        /**
         * Only one is set: messageId is 0 when message carries the text, and message is null
         * otherwise.
         */
        public final int messageId;
        public final String message;

        public ToastErrorEvent(int messageId) {
            this.messageId = messageId;
            this.message = null;
        }

        public ToastErrorEvent(String message) {
            this.messageId = 0;
            this.message = message;
        }
    }

    public static class UserStatusChangedEvent {
        public enum Status {
            LOGIN,
            LOGOUT
        }

        public final Status status;

        /**
         * Private, so instances come only from the two factories below.
         */
        private UserStatusChangedEvent(Status status) {
            this.status = status;
        }

        public static UserStatusChangedEvent newLoginEvent() {
            return new UserStatusChangedEvent(Status.LOGIN);
        }

        public static UserStatusChangedEvent newLogoutEvent() {
            return new UserStatusChangedEvent(Status.LOGOUT);
        }
    }

    /**
     * Sticky: the cart items chosen for a new order, read by DoOrderActivity.
     */
    public static class DoOrderEvent {
        /**
         * Kept as passed, not copied.
         */
        public final List<InwuCartItem> cartItems;

        public DoOrderEvent(List<InwuCartItem> cartItems) {
            this.cartItems = cartItems;
        }
    }

    /**
     * Sticky: the order and the index of its item to post an order show for.
     */
    public static class PostOrderShow {
        public final InwuOrder order;
        /**
         * An index into the order's items; it is not range-checked here.
         */
        public final int orderItemIndex;

        public PostOrderShow(InwuOrder order, int orderItemIndex) {
            this.order = order;
            this.orderItemIndex = orderItemIndex;
        }
    }

    /**
     * The raw result string returned by the Alipay SDK, parsed by util.payment.AlipayResult.
     */
    public static class AlipayResultEvent {
        public final String result;

        public AlipayResultEvent(String result) {
            this.result = result;
        }
    }

    /**
     * Sticky: the WeChat Pay response code (BaseResp.errCode: 0 success, -2 cancelled by the user).
     */
    public static class WXPayResultEvent {
        /**
         * Any other code (e.g. -1) is neither success nor cancel; both checks below return false
         * for it.
         */
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;

        public final int errCode;

        public WXPayResultEvent(int errCode) {
            this.errCode = errCode;
        }

        public boolean isSuccess() {
            return errCode == ERR_OK;
        }

        public boolean isCancelled() {
            return errCode == ERR_USER_CANCEL;
        }
    }
}
