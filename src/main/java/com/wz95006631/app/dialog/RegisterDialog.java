package com.wz95006631.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wz95006631.app.R;

/**
 * 提示对话框：注册被拒绝、网络未连接等提示
 */
public class RegisterDialog {

	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_register, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog registerDialog = new Dialog(context, R.style.MyDialogStyle);
		registerDialog.setCancelable(cancelable);
		registerDialog.setContentView(v);
		return registerDialog;
	}
}
