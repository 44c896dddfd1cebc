package cn.mitano.newsdigest.ui.event;

/**
 * Login state changed: 0 = logged in, 1 = a subscription changed, 10 = profile edited.
 */
public class LoginEvent extends BaseEvent {

    public LoginEvent(int type) {
        super(type);
    }
}
