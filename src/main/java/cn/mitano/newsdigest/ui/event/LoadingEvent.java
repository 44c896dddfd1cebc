package cn.mitano.newsdigest.ui.event;

/**
 * A list finished its first load (0).
 */
public class LoadingEvent extends BaseEvent {

    public LoadingEvent(int type) {
        super(type);
    }
}
