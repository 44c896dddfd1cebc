/*
 * Holds one gallery picture's address and its caption, and is Serializable so it can be put in an
 * Intent or Bundle.
 */
package cn.mitano.newsdigest.ui.data;

import java.io.Serializable;

/**
 * One picture of a gallery and its caption.
 */
public class ImageItemData implements Serializable {
    private String imgUrl;
    private String describe;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
