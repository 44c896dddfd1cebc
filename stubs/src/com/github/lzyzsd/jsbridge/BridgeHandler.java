// Stand-in for the JS bridge library (com.github.lzyzsd.jsbridge.BridgeHandler), which no registry serves:
// a native handler that the page calls by name; it answers through the CallBackFunction it is given.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
