/*
 * Builds the app's loading dialog: a layout is inflated, its tipTextView gets the message, and the
 * view becomes the content of a Dialog themed by the given style. create is shared with
 * RegisterDialog, which passes only a different layout and style.
 */
package com.wz95006631.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wz95006631.app.R;

/**
 * 加载中对话框：请求进行时显示提示文字
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		return create(context, R.layout.dialog_loading, R.style.loading_dialog, msg, cancelable);
	}

	/** 用layout和style创建显示msg的对话框，其中 tipTextView 显示文字 */
	static Dialog create(Context context, int layout, int style, String msg, boolean cancelable) {
		// Any layout passed to create must contain a TextView with id tipTextView, or findViewById
		// returns null and the setText call below throws.
		View v = LayoutInflater.from(context).inflate(layout, null);
		TextView tipTextView = v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, style);
		// cancelable decides whether the back key can dismiss the dialog.
		dialog.setCancelable(cancelable);
		dialog.setContentView(v);
		return dialog;
	}
}
