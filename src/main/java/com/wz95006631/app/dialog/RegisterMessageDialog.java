/*
 * Activity shown as a dialog whose only job is to say that registration is not open; the confirm
 * button closes it.
 */
package com.wz95006631.app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wz95006631.app.R;

public class RegisterMessageDialog extends Activity {
	@ViewInject(R.id.msg)
	private TextView msgView;
	@ViewInject(R.id.btn_confirm)
	private Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_register_message);
		
		// Injection must run before msgView and confirm are used.
		ViewUtils.inject(this);
		
		msgView.setText("暂不开放注册！");
		
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterMessageDialog.this.finish();
			}
		});
	}

}
