/*
 * Callbacks a view model uses to reach its screen: a non-null Context, short or long toasts, and
 * focusing a field by view id.
 */
package cn.com.dorlevex.app.viewmodel;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface BaseDataListener {
    @NotNull
    Context getContext();

    void showShortToast(int resId);

    void showShortToast(CharSequence text);

    void showLongToast(int resId);

    void showLongToast(CharSequence text);

    void focusOnField(int viewId);
}
