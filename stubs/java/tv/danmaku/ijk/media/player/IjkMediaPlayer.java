/*
 * Stand-in for ijkplayer's IjkMediaPlayer (native video player), written for this project; the
 * work is in AbstractMediaPlayer, which says what stream it reads.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;

    /**
     * The stand-in keeps no DNS cache and no demuxer, so format options change nothing.
     */
    public void setOption(int category, String name, long value) {
    }
}
