/*
 * Integer ids for data-binding variables, one per bindable name, with 0 reserved for the
 * all-properties case.
 */
package cn.com.dorlevex.app;

public class BR {
    public static final int _all = 0;
    public static final int category = 1;
    public static final int loginUser = 2;
    public static final int stickerPackage = 3;
    public static final int user = 4;
    public static final int viewModel = 5;
    public static final int wallet = 6;
}
