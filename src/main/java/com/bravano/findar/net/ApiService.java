package com.bravano.findar.net;

import com.bravano.findar.net.entity.ShareInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * App server calls made through Retrofit.
 */
public interface ApiService {

    /**
     * Share info of a file uploaded before; status "404" when the server does not have it.
     */
    @GET("getShareInfo")
    Call<ShareInfo> getShareInfo(@Query("arId") String arId, @Query("fileName") String fileName);
}
