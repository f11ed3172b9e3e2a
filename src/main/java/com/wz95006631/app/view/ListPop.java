/*
 * A PopupWindow that inflates a given layout as its content, sizes itself to that content and
 * closes on an outside touch. Callers fill the list that getAllItemList returns.
 */
package com.wz95006631.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wz95006631.app.R;

/**
 * 下拉弹出的列表菜单，点击外部关闭
 */
public class ListPop extends PopupWindow {
	private View contentView;

	public ListPop(Context context, int layout) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(layout, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// An outside touch dismisses the window only when the window is focusable and has a
		// background, which is why a transparent ColorDrawable is set.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public ListView getAllItemList() {
		// The layout passed in must hold a ListView with id pop_list, or this returns null.
		return contentView.findViewById(R.id.pop_list);
	}
}
