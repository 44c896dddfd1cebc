package cn.mitano.newsdigest.ui.event;

/**
 * Offline download: 0 = started.
 */
public class OfflineEvent extends BaseEvent {

    public OfflineEvent(int type) {
        super(type);
    }
}
