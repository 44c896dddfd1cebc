package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;
import java.util.List;

/**
 * A page of news items and whether more pages follow; an article request answers with info.
 */
public class NewsListData extends BaseModel {
    private List<NewsItemData> list;
    private boolean isMore;
    private NewsItemData info;

    public List<NewsItemData> getList() {
        return list;
    }

    public void setList(List<NewsItemData> list) {
        this.list = list;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public NewsItemData getInfo() {
        return info;
    }

    public void setInfo(NewsItemData info) {
        this.info = info;
    }
}
