/*
 * Holds a list of NewsTypeData as a BaseModel; setList stores the given list itself, so getList
 * returns that same reference.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

import java.util.List;

public class NewsTypeListData extends BaseModel {

    private List<NewsTypeData> list;

    public List<NewsTypeData> getList() {
        return list;
    }

    public void setList(List<NewsTypeData> list) {
        this.list = list;
    }
}
