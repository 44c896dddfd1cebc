/*
 * Pairs one NewsItemData (info) with a list of TagData, each grouping further NewsItemData under a
 * key; both are null until set.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

import java.util.List;

public class SpecialTopicData extends BaseModel {
    private NewsItemData info;
    private List<TagData> list;

    public NewsItemData getInfo() {
        return info;
    }

    public void setInfo(NewsItemData info) {
        this.info = info;
    }

    public List<TagData> getList() {
        return list;
    }

    public void setList(List<TagData> list) {
        this.list = list;
    }
}
