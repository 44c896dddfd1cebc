package cn.mitano.newsdigest.ui.event;

/**
 * A video row asks to play videoUrl at its adapter position.
 */
public class VideoEvent extends BaseEvent {

    private int postion;
    private String videoUrl;

    public VideoEvent(int type, int postion, String videoUrl) {
        super(type);
        this.postion = postion;
        this.videoUrl = videoUrl;
    }

    public int getPostion() {
        return postion;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
