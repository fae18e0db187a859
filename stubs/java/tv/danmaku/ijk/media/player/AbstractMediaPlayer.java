/*
 * Stand-in for ijkplayer's players (native video player), written for this project: a plain
 * player that shows no pictures. prepareAsync opens the URL (http:, https: or file: through
 * java.net, or a plain file path) on its own thread and reads a stand-in stream, a small UTF-8
 * text such as:
 *
 *     #STANDIN-STREAM
 *     width=1280
 *     height=720
 *     duration=0
 *
 * The first line must be exactly "#STANDIN-STREAM"; width and height (pixels) are required and
 * positive; duration (milliseconds) is optional, and 0 or none is a live stream that never ends.
 * The player reports the video size and prepared, or an error when the stream can't be opened or
 * isn't one; rendering start after the first start(), and completion at the end of a stream with
 * a duration. Listeners are called on the main thread.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private static final String STREAM_HEADER = "#STANDIN-STREAM";
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int MEDIA_ERROR_MALFORMED = -1007;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    private String dataSource;
    /**
     * Bumped by stop, reset and release, so that a late answer for an older stream is dropped.
     */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private int videoWidth;
    private int videoHeight;
    private long duration;
    /**
     * Milliseconds played before playStartedAt.
     */
    private long position;
    private long playStartedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (completionListener != null) {
                completionListener.onCompletion(AbstractMediaPlayer.this);
            }
        }
    };

    /**
     * The stand-in shows no pictures, so the surface is left as it is.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(String path) {
        // The path is stored in any state with no check. android.media.MediaPlayer throws
        // IllegalStateException when setDataSource is called outside the idle state.
        dataSource = path;
    }

    /**
     * Opens and reads the stream on its own thread, then reports on the main thread.
     */
    @Override
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("prepareAsync called without a data source");
        }
        final String source = dataSource;
        final int token = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] stream = null;
                int extra = MEDIA_ERROR_MALFORMED;
                try {
                    stream = readStream(source);
                } catch (IOException e) {
                    extra = MEDIA_ERROR_IO;
                }
                final long[] result = stream;
                final int errorExtra = extra;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStreamRead(token, result, errorExtra);
                    }
                });
            }
        }, "player-prepare").start();
    }

    /**
     * Returns {width, height, duration} of the stand-in stream, or null when the text is not one.
     */
    private static long[] readStream(String source) throws IOException {
        InputStream in;
        if (source.contains("://")) {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(source);
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            if (!STREAM_HEADER.equals(reader.readLine())) {
                return null;
            }
            Properties fields = new Properties();
            fields.load(reader);
            long width = Long.parseLong(fields.getProperty("width", "0").trim());
            long height = Long.parseLong(fields.getProperty("height", "0").trim());
            long length = Long.parseLong(fields.getProperty("duration", "0").trim());
            if (width <= 0 || height <= 0 || length < 0) {
                return null;
            }
            return new long[] {width, height, length};
        } catch (NumberFormatException e) {
            return null;
        } finally {
            in.close();
        }
    }

    private void onStreamRead(int token, long[] stream, int errorExtra) {
        if (token != generation) {
            return;
        }
        if (stream == null) {
            boolean handled = errorListener != null
                    && errorListener.onError(this, MEDIA_ERROR_UNKNOWN, errorExtra);
            if (!handled && completionListener != null) {
                completionListener.onCompletion(this);
            }
            return;
        }
        videoWidth = (int) stream[0];
        videoHeight = (int) stream[1];
        duration = stream[2];
        position = 0;
        prepared = true;
        if (videoSizeChangedListener != null) {
            // The sample aspect ratio is always reported as 1:1. The library reports the ratio
            // that the stream itself carries.
            videoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    /**
     * Plays from the current position once prepared; the first start reports rendering start.
     */
    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        if (duration > 0) {
            mainHandler.postDelayed(completion, Math.max(0, duration - position));
        }
        if (!renderingStarted) {
            renderingStarted = true;
            final int token = generation;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (token == generation && infoListener != null) {
                        infoListener.onInfo(AbstractMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            mainHandler.removeCallbacks(completion);
        }
    }

    /**
     * Stops playing; the stream must be prepared again before the next start.
     */
    @Override
    public void stop() {
        pause();
        generation++;
        prepared = false;
        renderingStarted = false;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long positionMs) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        position = duration > 0 ? Math.min(Math.max(0, positionMs), duration) : Math.max(0, positionMs);
        if (wasPlaying) {
            start();
        }
        final int token = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == generation && seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(AbstractMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        long current = playing ? position + SystemClock.uptimeMillis() - playStartedAt : position;
        return duration > 0 ? Math.min(current, duration) : current;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Back to idle: the data source, the stream and any answer still on its way are dropped.
     */
    @Override
    public void reset() {
        stop();
        dataSource = null;
        videoWidth = 0;
        videoHeight = 0;
        duration = 0;
    }

    @Override
    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * The stand-in reads its stream at once, so it reports no buffering progress.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }
}
