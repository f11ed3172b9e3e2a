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
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
