package cn.mitano.newsdigest.ui.event;

/**
 * The interface language was changed.
 */
public class ChangeLanguageEvent extends BaseEvent {

    public ChangeLanguageEvent(int type) {
        super(type);
    }
}
