/*
 * Groups a list of NewsItemData under one string key, tagkey, lower-case unlike NewsItemData's
 * tagKey; it does not extend BaseModel.
 */
package cn.mitano.newsdigest.ui.data;

import java.util.List;

public class TagData {
    private String tagkey;
    private List<NewsItemData> dataList;

    public String getTagkey() {
        return tagkey;
    }

    public void setTagkey(String tagkey) {
        this.tagkey = tagkey;
    }

    public List<NewsItemData> getDataList() {
        return dataList;
    }

    public void setDataList(List<NewsItemData> dataList) {
        this.dataList = dataList;
    }
}
