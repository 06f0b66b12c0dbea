// Stand-in for the Tapjoy ad SDK's TJConnectListener (ad service, not rebuilt).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
