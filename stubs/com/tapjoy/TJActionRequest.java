// Stand-in for the Tapjoy ad SDK's TJActionRequest (ad service, not rebuilt): used only as a type.
package com.tapjoy;

public interface TJActionRequest {
}
