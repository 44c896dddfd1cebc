/*
 * Holds one page of favourite news items; list stays null until it is set.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;
import java.util.List;

/**
 * A page of the user's favourites.
 */
public class CollectData extends BaseModel {
    private List<NewsItemData> list;

    public List<NewsItemData> getList() {
        return list;
    }

    public void setList(List<NewsItemData> list) {
        this.list = list;
    }
}
