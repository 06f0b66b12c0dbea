// Stand-in for the Tapjoy ad SDK's TJPlacement (ad service, not rebuilt): there is no ad content,
// so a request is ready at once and showing it ends at once.
package com.tapjoy;

public class TJPlacement {

    private final TJPlacementListener listener;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once here; Tapjoy's answers after a network request.
     */
    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError());
            return;
        }
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent() {
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
