// Stand-in for the JS bridge library (com.github.lzyzsd.jsbridge.CallBackFunction), which no registry serves:
// carries one answer across the bridge, either from native to the page or from the page to native.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
