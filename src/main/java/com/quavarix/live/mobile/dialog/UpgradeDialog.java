/*
 * Presents an update offer with a version and a description passed in through newInstance's
 * arguments, an upgrade button, a cancel button and a progress bar shown on first use. The caller
 * reacts through UpgradeListener and pushes download progress back with updateProgress. The
 * cancelable flag must be set before the views are bound, and it decides whether the cancel button
 * and the back key can close the dialog.
 */
package com.quavarix.live.mobile.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavarix.live.mobile.R;

/**
 *	OTA更新对话框
 */
public class UpgradeDialog extends DialogFragment implements View.OnClickListener {
	public interface UpgradeListener{
		void onUpgrade();

		void onCancel();
	}

	private String version;//版本号
	private String upgradeDesc;//更新信息
	private View rootView;
	private ProgressBar progressBar;
	private UpgradeListener listener;//事件监听
	private TextView upgradeButton;
	private TextView cancelButton;
	/**
	 * A value of 0 forbids cancelling, and any other value, 1 included, allows it because only 0
	 * is tested.
	 */
	private int cancelable = 1;

	/**
	 * 封装OTA对话框信息
	 *
	 * @param version 版本号
	 * @param upgradeDesc 更新信息
	 * @return UpgradeDialog
	 */
	public static UpgradeDialog newInstance(String version, String upgradeDesc) {
		Bundle bundle = new Bundle();
		bundle.putString("version", version);//版本号
		bundle.putString("upgrade_desc", upgradeDesc);//更新信息
		UpgradeDialog dialogFragment = new UpgradeDialog();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	private void bindViews() {
		TextView textVersion = (TextView) rootView.findViewById(R.id.text_version);
		TextView textUpgradeDesc = (TextView) rootView.findViewById(R.id.text_version_desc);
		progressBar = (ProgressBar) rootView.findViewById(R.id.program_download);
		textVersion.setText(version);
		textUpgradeDesc.setText(upgradeDesc);
		upgradeButton = (TextView) rootView.findViewById(R.id.btn_upgrade);
		cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
		// With cancelable at 0 the cancel button gets no listener and is made unclickable, so it
		// never reaches onClick.
		if (cancelable == 0) {
			cancelButton.setClickable(false);
		} else {
			cancelButton.setOnClickListener(this);
		}
		upgradeButton.setOnClickListener(this);
	}

	public void setCancelable(int cancelable) {
		this.cancelable = cancelable;
	}

	public void setListener(UpgradeListener listener) {
		this.listener = listener;
	}

	/**
	 * Only valid after onCreateView, because upgradeButton is assigned in bindViews.
	 */
	public void setUpgradeClickable(boolean clickable){
		upgradeButton.setClickable(clickable);
	}

	/**
	 * Carries the same precondition as setUpgradeClickable. The first call makes the bar visible,
	 * and progress goes straight to setProgress, measured against the bar's max.
	 */
	public void updateProgress(int progress){
		progressBar.setVisibility(View.VISIBLE);

		progressBar.setProgress(progress);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if(listener != null){
			if(id == R.id.btn_upgrade) {
				listener.onUpgrade();
			}else{
				listener.onCancel();
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			version = args.getString("version");//版本号
			upgradeDesc = args.getString("upgrade_desc");//更新信息
		}

		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_upgrade, container);

		Window window = getDialog().getWindow();
		if(window != null){
			window.setBackgroundDrawableResource(R.drawable.upgrade_dialog_backgroud);
		}

		bindViews();
		return rootView;
	}

	@Override
	public void onResume() {
		// The cast truncates the float dimension, so 250.75px becomes 250.
		int widthPX = (int) getResources().getDimension(R.dimen.dp_250);
		int heightPX = (int) getResources().getDimension(R.dimen.dp_183);
		getDialog().getWindow().setLayout(widthPX,heightPX);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// When cancelable is 0 the back key is still consumed and the dialog stays up.
					// Otherwise the listener hears onCancel before the dialog is dismissed.
					if (cancelable != 0) {
						listener.onCancel();
						dismiss();
					}
					return true;
				}

				return false;
			}
		});
	}
}
