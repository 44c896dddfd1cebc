package cn.mitano.newsdigest.ui.event;

/**
 * Edit mode of the favourites: 0 = entered, 1 = left; other values tell that the selection changed.
 */
public class EditEvent extends BaseEvent {

    public EditEvent(int type) {
        super(type);
    }
}
