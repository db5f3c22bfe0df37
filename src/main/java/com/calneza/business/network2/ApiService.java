/*
 * Declares the Retrofit endpoints the helpers in this package call. Every method takes the full
 * request URL as its @Url argument, so one interface serves any address. Results come back as a Call
 * or an rx.Observable carrying a String or a ResponseBody.
 */
package com.calneza.business.network2;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @POST
    Call<String> postBody(@Url String url, @retrofit2.http.Body RequestBody params);

    @GET
    Call<String> getQuery(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    rx.Observable<String> rxPostForm(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @GET
    rx.Observable<String> rxGetQuery(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<ResponseBody> get(@Url String url);
}
