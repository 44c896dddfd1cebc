package cn.mitano.newsdigest.net.callback;

import cn.mitano.newsdigest.net.data.ErrorConnectModel;

/**
 * Result of a network call: onSuccess with the parsed model, onError with the error.
 */
public interface NetWorkCallBack {

    void onSuccess(Object data);

    void onError(ErrorConnectModel error);
}
