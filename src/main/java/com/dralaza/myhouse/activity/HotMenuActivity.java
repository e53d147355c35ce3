/*
 * Bottom-anchored menu window with shoot, album and cancel entries. onCreate sizes the window to
 * full screen width with translucency and a dimmed background. onClick sends back the launching
 * intent: with MENUSTATE 2 (shoot) or 3 (album) and RESULT_OK, or unchanged with RESULT_CANCELED
 * on cancel.
 */
package com.dralaza.myhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telretec.myhouse.R;

/**
 * 
 * 热聊发布菜单
 * <ul>
 * <ol>
 * 1)拍摄
 * </ol>
 * <ol>
 * 2)相册
 * </ol>
 * <ol>
 * 3)取消
 * </ol>
 * </ul>
 */
public class HotMenuActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hottalk_menu_activity);
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
		// The 1.0 factor keeps the full display width; a 1080-pixel-wide display gives p.width =
		// 1080.
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
		p.alpha = 0.8f; // 设置本身透明度
		p.dimAmount = 0.4f; // 设置黑暗度
		p.gravity = Gravity.BOTTOM; // 设置重力
		getWindow().setAttributes(p); // 设置生效
	}
	
	public void onClick(View view) {
		// The intent that started this activity is reused as the result, so the caller's own
		// extras come back with MENUSTATE.
		Intent intent = getIntent();
		
		if (intent != null) {
		    switch (view.getId()) {
			case R.id.takePhotographs: // 拍摄
			    intent.putExtra("MENUSTATE", 2);
			    setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.albums: // 相册
			    intent.putExtra("MENUSTATE", 3);
			    setResult(RESULT_OK, intent);
				finish();
				break;
			// Cancel adds no MENUSTATE extra; other view ids fall through and leave the menu open.
			case R.id.cancel:
			    setResult(RESULT_CANCELED, intent);
			    finish();
			    break;
			}
		}
	}
}
