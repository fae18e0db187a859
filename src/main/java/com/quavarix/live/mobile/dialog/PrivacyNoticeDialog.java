/*
 * Displays a privacy notice that the user must answer through its buttons: confirm, cancel and an
 * underlined detail link each forward to a PrivacyActionListener the caller supplies. The dialog
 * never dismisses itself, and onStart blocks both touches outside and the back key, so closing it
 * is left to the listener's handlers. Views are bound in onCreateView, and the window is sized and
 * styled in onResume.
 */
package com.quavarix.live.mobile.dialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavarix.live.mobile.R;

public class PrivacyNoticeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Has one method per button, each called from onClick on the UI thread with no arguments.
     */
    public interface PrivacyActionListener {
        void onConfirm();
        void onCancel();
        void onDetail();
    }

    private Button confirmButton, cancelButton;
    private TextView detailButton;
    private PrivacyActionListener listener;
    private View rootView;

    /**
     * The null check keeps this from failing if it is called before inflation. Each id must exist
     * in the layout, or the later setOnClickListener calls hit a null view.
     */
    private void bindButtons() {
        if (rootView != null) {
            confirmButton = (Button) rootView.findViewById(R.id.privacy_define_btn);
            confirmButton.setOnClickListener(this);
            cancelButton = (Button) rootView.findViewById(R.id.privacy_cancel_btn);
            cancelButton.setOnClickListener(this);
            detailButton = (TextView) rootView.findViewById(R.id.privacy_detail_btn);
            // The underline joins the paint's flags, so anti-aliasing and the rest stay set.
            detailButton.getPaint().setFlags(detailButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            detailButton.setOnClickListener(this);
        }
    }

    /**
     * Must be set before the user clicks, because with no listener every click is ignored.
     */
    public void setListener(PrivacyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int id = v.getId();
            if (R.id.privacy_define_btn == id) {
                listener.onConfirm();
            } else if (R.id.privacy_cancel_btn == id) {
                listener.onCancel();
            } else if (R.id.privacy_detail_btn == id) {
                listener.onDetail();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_privacy_notice, container);
        bindButtons();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.dp_250);
            // Sized in pixels from the dp_250 and dp_300 resources and centered, and this is
            // applied again on every resume.
            params.height = getResources().getDimensionPixelSize(R.dimen.dp_300);
            params.gravity = Gravity.CENTER;
            window.setBackgroundDrawableResource(R.drawable.shape_bg_collect_login);
            window.setAttributes(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its press and its release, so back
                // never cancels the dialog, while other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }
}
