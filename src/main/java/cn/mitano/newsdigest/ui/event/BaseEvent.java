package cn.mitano.newsdigest.ui.event;

/**
 * Base of the app's EventBus events; type tells the kind of change to the subscribers.
 */
public class BaseEvent {

    public int type;

    public BaseEvent(int type) {
        this.type = type;
    }
}
