/*
 * Image container for content ads: a Fresco SimpleDraweeView that adds no behaviour, with three
 * constructors that pass straight to the superclass.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 内容广告图片广告容器
 */
public class ContentImageView extends SimpleDraweeView {
    public ContentImageView(Context context) {
        super(context);
    }

    public ContentImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ContentImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
