package cn.mitano.newsdigest.ui.event;

/**
 * The main pager moved: type 0 while scrolling (position, positionOffset), type 1 when a page
 * was selected (position).
 */
public class PageEvent extends BaseEvent {

    public int position;
    public float positionOffset;

    public PageEvent(int type, int position, float positionOffset) {
        super(type);
        this.position = position;
        this.positionOffset = positionOffset;
    }
}
