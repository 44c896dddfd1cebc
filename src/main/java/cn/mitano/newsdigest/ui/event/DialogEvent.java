package cn.mitano.newsdigest.ui.event;

import cn.mitano.newsdigest.ui.data.NewsItemData;

/**
 * Asks the screen in front to show the message dialog for mItemData.
 */
public class DialogEvent extends BaseEvent {

    public NewsItemData mItemData;

    public DialogEvent(int type, NewsItemData itemData) {
        super(type);
        this.mItemData = itemData;
    }
}
