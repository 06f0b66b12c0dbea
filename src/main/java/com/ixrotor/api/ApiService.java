package com.ixrotor.api;

import a.ac;

import c.b.c_2;
import c.b.e;
import c.b.f;
import c.b.o;
import c.b.w;

public interface ApiService {
    @e
    @o(a = "get_url.php")
    c.b_2<ac> getUrl(@c_2(a = "ip_address") String ipAddress, @c_2(a = "app_id") String appId, @c_2(a = "hash") String hash);

    @f
    c.b_2<ac> fetchUrl(@w String url);
}
