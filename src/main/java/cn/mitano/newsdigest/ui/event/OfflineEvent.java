package cn.mitano.newsdigest.ui.event;

/**
 * Offline download progress: the percent done, 0 = started, 100 = finished.
 */
public class OfflineEvent extends BaseEvent {

    public OfflineEvent(int type) {
        super(type);
    }
}
