package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's Exo2 player module (not served): the player kind handed to
 * PlayerFactory.
 */
public class Exo2PlayerManager {
}
