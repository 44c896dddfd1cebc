package cn.mitano.newsdigest.ui.event;

/**
 * Audio player state for the item audioId at a list position (state 1, 4, 6 as AudioConstant).
 */
public class AudioEvent extends BaseEvent {

    private int state;
    private int position;
    private String audioId;

    public AudioEvent(int state, int position, String audioId) {
        super(state);
        this.state = state;
        this.position = position;
        this.audioId = audioId;
    }

    public int getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }

    public String getAudioId() {
        return audioId;
    }
}
