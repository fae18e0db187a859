/*
 * Shows a confirm/cancel logout dialog built on a plain Dialog with a theme the caller supplies.
 * Callers store click listeners first, and onCreate attaches them and sizes the window.
 */
package com.quavarix.live.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.quavarix.live.mobile.R;

public class LogoutDialog extends Dialog {

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    /**
     * The layout is set in the constructor, so the buttons already exist when onCreate looks them
     * up.
     */
    public LogoutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_logout_layout);
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button btnOK = (Button) findViewById(R.id.btn_ok);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);

        // The listeners are read once, when onCreate runs on the first show, so calling
        // setOkListener or setCancelListener after that has no effect. A null listener leaves its
        // button with no click handler.
        if(okListener != null){
            btnOK.setOnClickListener(okListener);
        }

        if(cancelListener != null){
            btnCancel.setOnClickListener(cancelListener);
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // getDimensionPixelOffset truncates the converted size to whole pixels.
        layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_250);
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_200);
        window.setAttributes(layoutParams);
    }
}
