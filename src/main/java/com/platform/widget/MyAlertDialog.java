/*
 * Builds the whole dialog layout in code and offers chainable setters that fill and reveal parts
 * of it. builder() must run before any setter or show(), since it creates every view and the
 * Dialog those methods use.
 */
package com.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、内容和"是/否"两个按钮，按任一按钮先执行它的监听再关闭。
 * 按钮的 id 用系统的 android.R.id.button1（确定）和 button2（取消）。
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_pos;
	private Button btn_neg;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		// Sizes and paddings here are raw pixels, not dp.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(30, 30, 30, 20);

		txt_title = new TextView(context);
		txt_title.setId(android.R.id.title);
		txt_title.setTextSize(18);
		txt_title.setTextColor(Color.BLACK);
		txt_title.setGravity(Gravity.CENTER);
		// Each part starts GONE and becomes visible only through its setter, so an unset title,
		// message or button takes no space.
		txt_title.setVisibility(View.GONE);
		layout.addView(txt_title);

		txt_msg = new TextView(context);
		txt_msg.setId(android.R.id.message);
		txt_msg.setTextColor(Color.DKGRAY);
		txt_msg.setPadding(0, 20, 0, 20);
		txt_msg.setVisibility(View.GONE);
		layout.addView(txt_msg);

		LinearLayout buttons = new LinearLayout(context);
		btn_neg = new Button(context);
		btn_neg.setId(android.R.id.button2);
		btn_neg.setVisibility(View.GONE);
		// Width 0 with weight 1 splits the row equally between visible buttons; if one stays
		// hidden, the other fills the row. The negative button is added first, so it sits on the
		// start side.
		buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btn_pos = new Button(context);
		btn_pos.setId(android.R.id.button1);
		btn_pos.setVisibility(View.GONE);
		buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		dialog = new Dialog(context);
		// No window title, since the title is a TextView inside the layout.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the click then only dismisses.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
