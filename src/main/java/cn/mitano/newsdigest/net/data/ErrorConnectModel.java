package cn.mitano.newsdigest.net.data;

/**
 * Error handed to NetWorkCallBack.onError: a server reply with a failing code, or a network error.
 */
public class ErrorConnectModel {

    private int code;
    private String message;

    public ErrorConnectModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorConnectModel(BaseModel model) {
        this(model.getCode(), model.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
