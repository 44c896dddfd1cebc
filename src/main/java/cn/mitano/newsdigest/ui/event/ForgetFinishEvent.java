package cn.mitano.newsdigest.ui.event;

/**
 * The password was reset; the screens of the forgotten-password flow close.
 */
public class ForgetFinishEvent extends BaseEvent {

    public ForgetFinishEvent(int type) {
        super(type);
    }
}
