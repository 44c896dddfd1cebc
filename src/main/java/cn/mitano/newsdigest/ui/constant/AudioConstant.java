package cn.mitano.newsdigest.ui.constant;

/**
 * States an AudioEvent carries.
 */
public interface AudioConstant {

    /** The audio of a row is being prepared. */
    int AUDIO_STATE_PREPARE = 1;
    /** The audio of a row stopped (finished or stopped by the user). */
    int AUDIO_STATE_STOP = 4;
    /** An audio started playing: a playing video must stop. */
    int AUDIO_STATE_PLAY = 6;
}
