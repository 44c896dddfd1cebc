/*
 * Holds two lists of LiveItemData, tablelist and images, in one BaseModel; both are
 * package-private, null until set, and stored by reference.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

import java.util.List;

public class LiveListData extends BaseModel{
    List<LiveItemData> tablelist;
    List<LiveItemData> images;

    public void setImages(List<LiveItemData> images) {
        this.images = images;
    }

    public List<LiveItemData> getImages() {
        return images;
    }

    public void setTablelist(List<LiveItemData> tablelist) {
        this.tablelist = tablelist;
    }

    public List<LiveItemData> getTablelist() {
        return tablelist;
    }

}
