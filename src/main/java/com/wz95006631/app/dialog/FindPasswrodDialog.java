/*
 * Activity shown as a dialog that lists support contacts. After view injection it fills the views
 * from the cached "waiterinfos" JSON if that entry exists; otherwise it fetches the same data from
 * the server and fills the views from the response. The confirm button closes the activity. The
 * JSON carries a "value" object with wx, title, QQnum and the keys QQ1 to QQ3.
 */
package com.wz95006631.app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wz95006631.app.R;
import com.wz95006631.app.http.HttpConnections;
import com.wz95006631.app.utils.DataCache;

import org.json.JSONObject;

public class FindPasswrodDialog extends Activity {
	
	@ViewInject(R.id.qq1)
	private TextView qq1View;
	@ViewInject(R.id.qq2)
	private TextView qq2View;
	@ViewInject(R.id.qq3)
	private TextView qq3View;
	@ViewInject(R.id.wx)
	private TextView wxView;
	@ViewInject(R.id.btn_confirm)
	private Button confirm;
	@ViewInject(R.id.title)
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_waiter_infos);
		
		// Injection must run before any annotated view field is used, including inside
		// setWaiterInfos.
		ViewUtils.inject(this);
		if (DataCache.isCache("waiterinfos")) {
			try {
				String cacheData = DataCache.getDataFromLocal("waiterinfos");
				setWaiterInfos(cacheData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The fetched response fills the views directly and is not written to DataCache here.
			HttpConnections dataUp = new HttpConnections() {
				
				@Override
				public void requestSuccess(String responseInfo) {
					setWaiterInfos(responseInfo);
				}

				@Override
				public void requestFailure(HttpException error,
						String msg) {
					System.out.println("访问配置接口错误--waiterinfos");
				}
			};
			
			try {
				dataUp.DoGetRequest("http://app.example:888/app/zhmm.php");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPasswrodDialog.this.finish();
			}
		});
	}

	//设置客服信息
	private void setWaiterInfos(String cacheData) {
		try {
			JSONObject obj = new JSONObject(cacheData);
			JSONObject objValue = obj.getJSONObject("value");
			String wx = objValue.getString("wx");
			String title = objValue.getString("title");
			String QQnum = objValue.getString("QQnum");
			if (QQnum.equals("1")) {
				String QQ1 = objValue.getString("QQ1");
				qq1View.setText("QQ：" + QQ1);
				qq1View.setVisibility(View.VISIBLE);
				qq2View.setVisibility(View.GONE);
				qq3View.setVisibility(View.GONE);
			} else if (QQnum.equals("2")) {
				String QQ1 = objValue.getString("QQ1");
				qq1View.setText("QQ：" + QQ1);
				String QQ2 = objValue.getString("QQ2");
				qq2View.setText("QQ：" + QQ2);
				qq1View.setVisibility(View.VISIBLE);
				qq2View.setVisibility(View.VISIBLE);
				qq3View.setVisibility(View.GONE);
			} else if (QQnum.equals("3")) {
				String QQ1 = objValue.getString("QQ1");
				qq1View.setText("QQ：" + QQ1);
				String QQ2 = objValue.getString("QQ2");
				qq2View.setText("QQ：" + QQ2);
				String QQ3 = objValue.getString("QQ3");
				qq3View.setText("QQ：" + QQ3);
				qq1View.setVisibility(View.VISIBLE);
				qq2View.setVisibility(View.VISIBLE);
				qq3View.setVisibility(View.VISIBLE);
			}
			wxView.setText("微信：" + wx);
			
			titleView.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
