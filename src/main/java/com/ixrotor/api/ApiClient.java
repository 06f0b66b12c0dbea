package com.ixrotor.api;

import c.a.b.c_2;
import c.m;

public class ApiClient {

    private static m mainRetrofit = null;
    private static m ipRetrofit = null;

    public static m getMainRetrofit() {
        if (mainRetrofit == null) {
            mainRetrofit = new m.a_2()
                .a(c_2.a())
                .a(c.a.a.a_2.a())
                .a("http://203.0.113.10/")
                .a();
        }
        return mainRetrofit;
    }

    public static m getIpRetrofit() {
        if (ipRetrofit == null) {
            ipRetrofit = new m.a_2()
                .a(c_2.a())
                .a(c.a.a.a_2.a())
                .a("http://whatismyip.akamai.com/")
                .a();
        }
        return ipRetrofit;
    }
}
