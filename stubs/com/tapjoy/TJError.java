// Stand-in for the Tapjoy ad SDK's TJError (ad service, not rebuilt): used only as a type.
package com.tapjoy;

public class TJError {
}
