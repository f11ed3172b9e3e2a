/*
 * Activity shown as a dialog that says WeChat login is not open. Its confirm button opens
 * PhoneLoginActivity instead and then closes the dialog.
 */
package com.wz95006631.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wz95006631.app.R;
import com.wz95006631.app.activity.PhoneLoginActivity;

public class WXMessageDialog extends Activity {
	@ViewInject(R.id.msg)
	private TextView msgView;
	@ViewInject(R.id.btn_confirm)
	private Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wx_message);
		
		ViewUtils.inject(this);
		
		msgView.setText("微信登陆暂不开放，请使用手机号登陆！");
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog finishes after starting the phone login, so pressing Back from that
				// screen skips the dialog.
				Intent intent = new Intent(WXMessageDialog.this, PhoneLoginActivity.class);
				startActivity(intent);
				WXMessageDialog.this.finish();
			}
		});
	}

}
