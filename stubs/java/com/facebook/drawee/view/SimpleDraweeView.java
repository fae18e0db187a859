/*
 * Stand-in for Fresco's SimpleDraweeView (image loader library), written for this project: an
 * ImageView that loads file:, res: (res://drawable/<id> too), asset: and http(s): URIs off the
 * main thread and shows the image.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the image at the URI; null clears the view.
     */
    @Override
    public void setImageURI(Uri uri) {
        setController(uri != null ? Fresco.newDraweeControllerBuilder().setUri(uri).build() : null);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null);
    }

    /**
     * Loads the drawable of this resource id.
     */
    public void setActualImageResource(int resourceId) {
        setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build());
    }

    public DraweeController getController() {
        return controller;
    }

    /**
     * Takes the controller and starts its load; null clears the view.
     */
    public void setController(DraweeController draweeController) {
        // Only an AbstractDraweeController works here, and loading starts at once; Fresco's view
        // takes any DraweeController and loads when the view is attached to a window.
        controller = draweeController;
        if (draweeController == null) {
            setImageDrawable(null);
        } else {
            ((AbstractDraweeController) draweeController).attach(this);
        }
    }
}
