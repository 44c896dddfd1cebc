/*
 * Holds a list of LanguageData as a BaseModel; setList stores the given list itself, and getList
 * returns null until then.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

import java.util.List;

public class LanguageListData extends BaseModel {

    private List<LanguageData> list;

    public List<LanguageData> getList() {
        return list;
    }

    public void setList(List<LanguageData> list) {
        this.list = list;
    }
}
