package cn.mitano.newsdigest.ui.model;

import java.util.List;

/**
 * The image addresses a page asks the app to load.
 */
public class UrlAryModel {
    private List<String> urlAry;

    public List<String> getUrlAry() {
        return urlAry;
    }

    public void setUrlAry(List<String> urlAry) {
        this.urlAry = urlAry;
    }
}
