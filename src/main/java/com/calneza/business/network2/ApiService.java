/*
 * Declares the Retrofit endpoints the helpers in this package call. Every method takes the full
 * request URL as its @x argument, so one interface serves any address. Results come back as a Call
 * or an rx.c_2 carrying a String or a ResponseBody.
 */
package com.calneza.business.network2;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.p.e_2;
import retrofit2.p.f;
import retrofit2.p.o;
import retrofit2.p.u;
import retrofit2.p.x;

public interface ApiService {
    @e_2
    @o
    Call<String> postForm(@x String url, @retrofit2.p.d_2 Map<String, String> params);

    @o
    Call<String> postBody(@x String url, @retrofit2.p.a_2 RequestBody params);

    @f
    Call<String> getQuery(@x String url, @u Map<String, String> params);

    @e_2
    @o
    rx.c_2<String> rxPostForm(@x String url, @retrofit2.p.d_2 Map<String, String> params);

    @f
    rx.c_2<String> rxGetQuery(@x String url, @u Map<String, String> params);

    @f
    Call<ResponseBody> get(@x String url);
}
