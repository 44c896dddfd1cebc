/*
 * Combines a LiveTopData (info) with a LiveListData held in a field named List; both are
 * package-private and null until set.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

public class LiveData extends BaseModel{
    LiveTopData info;
    LiveListData List;

    public void setInfo(LiveTopData info) {
        this.info = info;
    }

    public LiveTopData getInfo() {
        return info;
    }

    public void setList(LiveListData list) {
        List = list;
    }

    public LiveListData getList() {
        return List;
    }
}
