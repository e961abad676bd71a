package cn.com.dorlevex.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Request bodies of the API. Gson writes the fields in snake_case; null fields are left out.
 */
public class HttpPostBody {

    /**
     * Password sign-in body; both fields are sent as given.
     */
    public static class UserLogin {
        public String mobile;
        public String password;

        public UserLogin(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
        }
    }

    /**
     * inviteCode may be null.
     */
    public static class UserRegister {
        public String mobile;
        public String verifyCode;
        public String password;
        public String inviteCode;

        public UserRegister(String mobile, String verifyCode, String password, String inviteCode) {
            this.mobile = mobile;
            this.verifyCode = verifyCode;
            this.password = password;
            this.inviteCode = inviteCode;
        }
    }

    /**
     * Asks the server to text a verify code for the given purpose to mobile.
     */
    public static class GetVerifyCode {
        public VerifyCodeType type;
        public String mobile;

        public GetVerifyCode(VerifyCodeType type, String mobile) {
            this.type = type;
            this.mobile = mobile;
        }
    }

    /**
     * Gson sends the constant names, e.g. "REGISTER".
     */
    public enum VerifyCodeType {
        REGISTER,
        PASSWORD_RESET,
        BIND_MOBILE,
        /**
         * Changing the mobile needs two codes: START for the current number, END for the new one.
         */
        CHANGE_MOBILE_START,
        CHANGE_MOBILE_END,
        CHANGE_PASSWORD_VIA_SMS
    }

    public static class ResetPassword {
        public String mobile;
        public String verifyCode;
        public String password;

        public ResetPassword(String mobile, String verifyCode, String password) {
            this.mobile = mobile;
            this.verifyCode = verifyCode;
            this.password = password;
        }
    }

    public static class BindMobile {
        public String mobile;
        public String verifyCode;
        public String password;

        public BindMobile(String mobile, String verifyCode, String password) {
            this.mobile = mobile;
            this.verifyCode = verifyCode;
            this.password = password;
        }
    }

    /**
     * First step of changing the mobile: the code texted to the current number.
     */
    public static class ChangeMobileStart {
        public String verifyCode;

        public ChangeMobileStart(String verifyCode) {
            this.verifyCode = verifyCode;
        }
    }

    /**
     * Second step: the new number, its code, and the code of the first step.
     */
    public static class ChangeMobileEnd {
        public String mobile;
        public String verifyCode;
        /**
         * The code already used in ChangeMobileStart, sent again in the second step.
         */
        public String verifyCodeBefore;

        public ChangeMobileEnd(String mobile, String verifyCode, String verifyCodeBefore) {
            this.mobile = mobile;
            this.verifyCode = verifyCode;
            this.verifyCodeBefore = verifyCodeBefore;
        }
    }

    public static class ChangePasswordWithMobile {
        public String verifyCode;
        public String password;

        public ChangePasswordWithMobile(String verifyCode, String password) {
            this.verifyCode = verifyCode;
            this.password = password;
        }
    }

    public static class ChangePasswordWithOldPassword {
        public String oldPassword;
        public String newPassword;

        public ChangePasswordWithOldPassword(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }
    }

    /**
     * Changes one or more fields of the signed-in user; fields left null are not sent.
     */
    public static class UserPatch {
        public String nickname;
        public String mood;
        public String avatarKey;
        public InwuUser.Gender gender;
        public String birthday;
    }

    /**
     * Sign-in with a third-party account: platform "wechat", "weibo" or "qq"; gender "1" male,
     * "0" otherwise.
     */
    public static class ThirdPartAuth {
        public String platform;
        public String uid;
        public String nickname;
        public String token;
        public String avatarUrl;
        /**
         * A string, not InwuUser.Gender, because this body carries "1" or "0".
         */
        public String gender;
    }

    /**
     * Binds a third-party account to the signed-in user; the platform goes in the path.
     */
    public static class ThirdPartBind {
        public String uid;
        public String token;

        public ThirdPartBind(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }
    }

    /**
     * A comment on a work; replyUserId is null for a top-level comment.
     */
    public static class WorkComment {
        public String content;
        public String replyUserId;

        public WorkComment(String content, String replyUserId) {
            this.content = content;
            this.replyUserId = replyUserId;
        }
    }

    /**
     * A new work: attributeValues "attrId:valueId", stickerIds and resultKeys (upload keys of the
     * designed images) comma-joined.
     */
    public static class UploadWork {
        public String name;
        public String productId;
        /**
         * "public" is a Java keyword, so the field has another name and the annotation keeps the
         * wire name.
         */
        @SerializedName("public")
        public boolean isPublic;
        /**
         * Primitive fields are always sent, as false or 0 when not set; only object fields can be
         * left null.
         */
        public boolean recreation;
        public boolean forSale;
        public String attributeValues;
        public String stickerIds;
        public String resultKeys;
    }

    /**
     * Puts a work into the cart with the chosen product and attributes.
     */
    public static class AddCart {
        public String workId;
        public String productId;
        public String attributeValues;
        /**
         * Always sent as an int; 0 unless set.
         */
        public int quantity;
        public String qrcodeId;
    }

    /**
     * Registers an uploaded QR code image (its upload key) under a name.
     */
    public static class AddQRCode {
        public String name;
        public String key;
    }

    /**
     * Posts a photo (upload key) of a received order item with a description.
     */
    public static class PostOrderShow {
        public String orderId;
        public String workId;
        public String description;
        public String imageKey;
    }

    /**
     * Places an order from cart items (POST /orders) or changes an unpaid order (PUT
     * /orders/{id}), with receiver, coupon, shipping, payment and invoice.
     */
    public static class DoOrder {
        /**
         * Null when built from an order; the cart constructor always sets a list.
         */
        public List<String> cartItemIds;
        public String receiverName;
        public String receiverMobile;
        public String receiverState;
        public String receiverCity;
        public String receiverDistrict;
        public String receiverAddress;
        public String couponCode;
        public InwuOrder.ShippingMethod shippingMethod = InwuOrder.ShippingMethod.YunDa;
        public InwuOrder.PaymentMethod paymentMethod = InwuOrder.PaymentMethod.Alipay;
        public String invoicePayee;
        public String buyerRemark;

        /**
         * Starts from the order's current choices; shipping defaults to YunDa and payment to
         * Alipay, which the checkout rows show before the buyer picks.
         */
        public DoOrder(InwuOrder order) {
            // A null order leaves the receiver, coupon, invoice and remark null and keeps both
            // method defaults.
            if (order != null) {
                receiverName = order.receiverName;
                receiverMobile = order.receiverMobile;
                receiverState = order.receiverState;
                receiverCity = order.receiverCity;
                receiverDistrict = order.receiverDistrict;
                receiverAddress = order.receiverAddress;
                couponCode = order.couponCode;
                // A null method on the order keeps YunDa. paymentMethod is never taken from the
                // order and stays Alipay until set.
                if (order.shippingMethod != null) {
                    shippingMethod = order.shippingMethod;
                }
                invoicePayee = order.invoicePayee;
                buyerRemark = order.buyerRemark;
            }
        }

        public DoOrder(List<InwuCartItem> cartItems) {
            // Always a list, empty when cartItems is null or empty; the items themselves must not
            // be null.
            cartItemIds = new ArrayList<>();
            if (cartItems != null) {
                for (InwuCartItem item : cartItems) {
                    cartItemIds.add(item.getId());
                }
            }
        }

        /**
         * userAddress must not be null. All six receiver fields are replaced, null ones too, so
         * nothing of an earlier address stays.
         */
        public void setUserAddress(InwuUserAddress userAddress) {
            receiverName = userAddress.receiverName;
            receiverMobile = userAddress.receiverMobile;
            receiverState = userAddress.receiverState;
            receiverCity = userAddress.receiverCity;
            receiverDistrict = userAddress.receiverDistrict;
            receiverAddress = userAddress.receiverAddress;
        }
    }

    /**
     * Withdraws amount cents to an Alipay account held by name.
     */
    public static class WalletWithdraw {
        public String account;
        public String name;
        /**
         * Cents as an int: 1050 means 10.50 yuan. Always sent, 0 unless set.
         */
        public int amount;
    }

    public static class Feedback {
        public String content;

        public Feedback(String content) {
            this.content = content;
        }
    }
}
