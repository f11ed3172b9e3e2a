/*
 * Builds the notice dialog by reusing LoadingDialog.create with the register layout and
 * MyDialogStyle, so the message still goes into tipTextView.
 */
package com.wz95006631.app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.wz95006631.app.R;

/**
 * 提示对话框：注册被拒绝、网络未连接等提示
 */
public class RegisterDialog {

	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		return LoadingDialog.create(context, R.layout.dialog_register, R.style.MyDialogStyle, msg, cancelable);
	}
}
