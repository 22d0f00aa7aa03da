package unnamed;

/**
 * What MusicService tells the player screen: type 1 carries the duration, 2 the end of the song,
 * 3 the position, all in milliseconds.
 */
public class PlayEvent {
    private final int value;
    private final int type;

    public PlayEvent(int value, int type) {
        this.value = value;
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
