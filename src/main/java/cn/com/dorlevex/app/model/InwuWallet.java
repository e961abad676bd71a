/*
 * Holds wallet amounts as integer counts; the two getters divide by 100 and format with two
 * decimals, so balance 1234 becomes "12.34".
 */
package cn.com.dorlevex.app.model;

import java.util.Locale;

public class InwuWallet extends BaseInwuModel{
    public int balance;
    public int total;
    public int frozen;
    public int stickerCount;
    public int workCount;

    public String getBalanceYuan() {
        return String.format(Locale.US, "%.2f", (float) balance / 100);
    }

    public String getTotalYuan() {
        return String.format(Locale.US, "%.2f", (float) total / 100);
    }
}
