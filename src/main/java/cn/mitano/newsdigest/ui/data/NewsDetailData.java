/*
 * Wraps a single NewsItemData in a BaseModel; getInfo returns null until setInfo is called.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

public class NewsDetailData extends BaseModel {
    private NewsItemData info;

    public NewsItemData getInfo() {
        return info;
    }

    public void setInfo(NewsItemData info) {
        this.info = info;
    }
}
