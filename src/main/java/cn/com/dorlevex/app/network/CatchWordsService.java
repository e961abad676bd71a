/*
 * Declares one Retrofit call that fetches a random catchwords object.
 */
package cn.com.dorlevex.app.network;

import cn.com.dorlevex.app.model.CatchWords;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CatchWordsService {

    @GET("/catchwords/random")
    Call<CatchWords> getRandomCatchWords();
}
