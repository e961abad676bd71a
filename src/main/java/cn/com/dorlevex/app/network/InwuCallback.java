/*
 * Turns Retrofit callbacks into two outcomes, onSuccess with the parsed body or onFailure with a
 * status code, wrapped by optional start and end hooks. Error responses and network failures also
 * post a toast event on the default EventBus.
 */
package cn.com.dorlevex.app.network;

import android.text.TextUtils;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.model.InwuError;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class InwuCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code);

    public void onStartResponse() {

    }

    public void onEndResponse() {

    }

    /**
     * onStartResponse runs first and onEndResponse last on both paths; on an HTTP error the toast
     * is posted before onFailure.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        onStartResponse();
        if (response.isSuccessful()) {
            postSuccess(response);
        } else {
            postError(response);
            onFailure(response.code());
        }
        onEndResponse();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onStartResponse();
        EventBus.getDefault().post(new Event.ToastErrorEvent(R.string.error_network_failed));
        onFailure(0);
        onEndResponse();
    }

    protected void postError(Response<T> response) {
        // 404 responses and missing error bodies post nothing; otherwise the body is read as
        // InwuError and a non-empty message becomes the toast, while malformed JSON posts nothing.
        if (response != null && response.errorBody() != null && response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
            InwuError error;
            try {
                error = new Gson().fromJson(response.errorBody().charStream(), InwuError.class);
            } catch (JsonParseException e) {
                error = null;
            }
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                EventBus.getDefault().post(new Event.ToastErrorEvent(error.getMessage()));
            }
        }
    }

    protected void postSuccess(Response<T> response) {
        onSuccess(response.body());
    }

}
