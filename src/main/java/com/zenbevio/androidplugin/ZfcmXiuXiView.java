/*
 * Shows the rest-period overlay: a full-screen clickable background and a centred panel with a
 * countdown text field, both added to the activity given to setActivity. show() adds them and asks
 * the host's _ad object to start the countdown. Text_set writes each formatted value into the text
 * field. The button removes the overlay and asks _ad to open the parental settings panel. The
 * class extends Activity but does its work through that host activity.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ginastar.MyLittleHospitalDoctor.tongshuo.R;
import com.ginastar.MyLittleHospitalDoctor.tongshuo.UnityPlayerActivity;

public class ZfcmXiuXiView extends android.app.Activity
	{
	private static android.app.Activity _activity;
	private View  view;
	private int  __width,  __height;
	private FrameLayout.LayoutParams __layoutParams;
	private String TAG = "ZfcmXiuXiView";
	private boolean isTouchable = true;
	private TextView  text;
	public void setActivity(android.app.Activity  activity){
		_activity = activity;
	}

	public void showView() {
		Point size = new Point();
		_activity.getWindowManager().getDefaultDisplay().getSize(size);
		__layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);




		__layoutParams.gravity = Gravity.CENTER;
		FrameLayout.LayoutParams bgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		splash_bg_view = View.inflate(_activity, R.layout.zfcm_bg, null);
		_activity.addContentView(splash_bg_view, bgParam);
		splash_bg_view.setVisibility(View.VISIBLE);
		splash_bg_view.setClickable(true);

		view = View.inflate(_activity, R.layout.zfcm_xiuxi, null);
		_activity.addContentView(view, __layoutParams);
		view.setVisibility(View.VISIBLE);
		view.setClickable(true);
		text = view.findViewById(R.id.textView9);

		//设置
		ImageView xiuxiBu2 = view.findViewById(R.id.button1);

		xiuxiBu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// success() calls hide() again; the __isShow guard makes that second call return
				// at once.
				hide();
				success();
			}
		});
	}

	public void show() {
		if(__isShow) {
			return;
		}
		__isShow = true;

		showView();
		init();
	}

	private boolean __isShow = false;
	void init () {
		((UnityPlayerActivity) _activity)._ad.DaoJiShiZfcmXiuXi();
	}

	public void hide() {
		if(!__isShow) {
			return;
		}
		__isShow = false;
		ViewGroup parent = (ViewGroup) view.getParent();
		parent.removeView(view);
		parent.removeView(splash_bg_view);
	}

	private View  splash_bg_view;

	private void success() {
		hide();
		//显示家长设置页面
		((UnityPlayerActivity) _activity)._ad.ShowZfcmJiaZhang();

	}

	/**
	 * Skipped while hidden; before the first showView() the text field is still null.
	 */
	public void Text_set(String str) {
		if(__isShow) {
			text.setText(str);
		}}


}
