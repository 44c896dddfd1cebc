package cn.mitano.newsdigest.ui.event;

/**
 * A list scrolled: type 1 up, 0 down; scrollY the amount, where the index of the list's page.
 */
public class ScrollEvent extends BaseEvent {

    public int scrollY;
    public int where;

    public ScrollEvent(int type, int scrollY, int where) {
        super(type);
        this.scrollY = scrollY;
        this.where = where;
    }
}
