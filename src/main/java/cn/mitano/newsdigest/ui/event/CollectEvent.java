package cn.mitano.newsdigest.ui.event;

import cn.mitano.newsdigest.ui.data.NewsItemData;

/**
 * An item was collected (type 1) or uncollected (type 0); data is the item.
 */
public class CollectEvent extends BaseEvent {

    public NewsItemData data;

    public CollectEvent(int type, NewsItemData data) {
        super(type);
        this.data = data;
    }
}
