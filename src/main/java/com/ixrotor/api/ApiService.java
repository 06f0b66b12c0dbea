/*
 * Declares two raw-body calls: a form POST of IP address, app id and hash to get_url.php, and a
 * GET where the caller supplies the whole URL.
 */
package com.ixrotor.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded
    @POST("get_url.php")
    Call<ResponseBody> getUrl(@Field("ip_address") String ipAddress, @Field("app_id") String appId, @Field("hash") String hash);

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
}
