/*
 * Lazily builds and caches two Retrofit clients, one for the main API and one for an IP lookup
 * host, each with scalar and Gson converters. Each base URL comes from a system property with a
 * built-in fallback and is read only on the first call to its getter.
 */
package com.ixrotor.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static Retrofit mainRetrofit = null;
    private static Retrofit ipRetrofit = null;

    public static Retrofit getMainRetrofit() {
        if (mainRetrofit == null) {
            // Scalars is added first, so String and primitive bodies are handled before Gson is
            // tried, and Retrofit needs a base URL ending in a slash to resolve relative paths
            // such as get_url.php.
            mainRetrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("ixrotor.api.url", "http://203.0.113.10/"))
                .build();
        }
        return mainRetrofit;
    }

    public static Retrofit getIpRetrofit() {
        if (ipRetrofit == null) {
            ipRetrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("ixrotor.ip.url", "http://whatismyip.akamai.com/"))
                .build();
        }
        return ipRetrofit;
    }
}
