/*
 * Base view for one ad space. Subclasses supply the space code, the global flag, the material
 * lookup and a delay. This class owns a Handler: message 0 reports the current material through
 * the reporter, and message 1 clears the queue and tells the AdStateListener playback finished.
 * The package-visible MediaPlayer listeners send errors and completion to that listener and
 * schedule the report one second after the player is prepared. Pending messages are dropped
 * whenever the view stops being visible or leaves the window, and on detach the subscription is
 * disposed.
 */
package cn.velbeno.ad.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.velbeno.ad.sdk.bean.FCADMaterial;
import io.reactivex.disposables.Disposable;

@SuppressLint("NewApi")
public abstract class ContentAdView extends RelativeLayout {
    public ContentAdView(Context context) {
        this(context, null);
    }

    public ContentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //默认填充父容器
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        // Both collaborators are fetched once at construction. Subclasses read materialProvider in
        // getCurrentMaterial, and reportMaterial sends through reporter.
        materialProvider = MaterialProvider.getInstance();
        reporter = AdReporter.getInstance();
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Both AT_MOST and EXACTLY yield the full spec size, so under AT_MOST the view takes all
        // the room offered rather than wrapping its children. Only UNSPECIFIED falls back to 200
        // px. Example: AT_MOST 800 gives 800, and UNSPECIFIED 0 gives 200.
        return (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) ? specSize : 200;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) ? specSize : 200;
    }

    private void reportMaterial() {
        // With no material nothing is reported. Otherwise the subclass's isGlobalMode value goes
        // through as the report flag.
        if (material == null) return;
        if (isGlobalMode()) {
            reporter.report(material, true);
        } else {
            reporter.report(material, false);
        }
    }

    /**
     * 本视图针对的广告位
     * 全局广告位还是专门针对某个category的
     *
     * @return true:全局 false:非全局
     */
    public abstract boolean isGlobalMode();

    /**
     * 内部从SDK全局数据中获取当前应该显示的物料
     *
     * @return 给定空间当前时间应该显示的物料
     */
    public abstract FCADMaterial getCurrentMaterial();

    /**
     * 获取设定的延迟时长
     *
     * @return 毫秒
     */
    public abstract long getDelayMillisecond();

    /**
     * 获取本视图代表的广告空间code
     *
     * @return 广告空间code
     */
    public abstract String getSpaceCode();

    /**
     * 清空消息队列
     */
    public boolean clearMessages() {
        // Passing null drops every pending message and posted callback, both the report (0) and
        // the finish (1).
        handler.removeCallbacksAndMessages(null);
        return false;
    }

    /**
     * 从父View中脱离时候的回调
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling first stops a queued report or finish from running after the view has left
        // the window.
        handler.removeCallbacksAndMessages(null);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The super call still measures the children. Only this view's own size is then replaced
        // with the spec-derived values.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both INVISIBLE and GONE cancel the pending report and finish messages. Unlike
        // clearMessages, this leaves any other posted callbacks in place.
        if (visibility != View.VISIBLE) {
            //view不可见的时候不能发消息
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

    /**
     * Gates whether preparation schedules the report message. It is true unless changed.
     */
    private boolean reportEnabled = true;

    /**
     * Callbacks for the outcome of an ad's playback.
     */
    public interface AdStateListener {
        /**
         * 终止
         */
        void onFailed();

        /**
         * 播完
         */
        void onFinished();
    }

    private AdStateListener listener;

    /**
     * The Handler is built on the constructing thread's looper. Returning false lets the Handler's
     * own handleMessage run after the callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                reportMaterial();
            } else if (msg.what == 1) {
                // The finish message only acts when a listener is present. Clearing first discards
                // a report that is still pending.
                if (listener != null) {
                    //播完后清空消息,则不再发送延迟消息
                    clearMessages();
                    listener.onFinished();
                }
            }
            return false;
        }
    });

    protected MaterialProvider materialProvider;
    /**
     * The material that reportMaterial sends. While it is null, no report happens.
     */
    protected FCADMaterial material;
    protected AdReporter reporter;
    private Disposable disposable;

    /**
     * Returning true marks the error as handled, so MediaPlayer will not follow it with an
     * onCompletion call.
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                listener.onFailed();
            }
            return true;
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            //开始计费
            if (reportEnabled) {
                // The report fires 1000 ms after preparation. If the view is hidden or detached
                // within that second, the message is removed and nothing is reported.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion notifies the listener directly and does not go through message 1, so any
            // pending report stays queued.
            if (listener != null) {
                listener.onFinished();
            }
        }
    };
}
