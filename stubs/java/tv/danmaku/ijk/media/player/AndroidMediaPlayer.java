/*
 * Stand-in for ijkplayer's AndroidMediaPlayer (the player over android.media.MediaPlayer),
 * written for this project; the work is in AbstractMediaPlayer, which says what stream it reads.
 */
package tv.danmaku.ijk.media.player;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
}
