package cn.mitano.newsdigest.net.data;

import java.io.Serializable;

/**
 * Common part of every server reply: code (0 = success) and message. cacheKey, isCache and
 * netTime are filled by the Volley requests when the reply is delivered.
 */
public class BaseModel implements Serializable, Cloneable {

    private int code;
    private String message;

    public transient String cacheKey;
    public transient boolean isCache;
    public transient long netTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
