/*
 * Base for url processors: subclasses resolve a raw url in start and report through listener,
 * which setListener must supply first.
 */
package com.quavarix.live.mobile.task;

public abstract class UrlTask implements LiveSourceLoader.SourceProcessor {
    protected UrlCallback listener;

    public UrlTask() {
        // init runs inside this constructor, before any subclass field initializers, so an
        // override must not rely on its own fields.
        init();
    }

    abstract void init();

    @Override
    public final void setListener(UrlCallback listener) {
        this.listener = listener;
    }

    public interface UrlCallback {
        void onStart();

        void onResolved(String key, String url);

        void onResolvedWithExtra(String type, String key, String extra);
    }
}
