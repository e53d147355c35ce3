/*
 * Bottom-anchored menu with delete, view-likes and cancel entries, laid out like the shooting
 * menu. onCreate makes the window full screen width, translucent and dimmed behind. onClick sends
 * back the launching intent: with MENUSTATE 5 (delete) or 6 (view likes) and RESULT_OK, or without
 * a new extra and with RESULT_CANCELED.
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
 * 热聊(点赞)菜单
 * <ul>
 * <ol>1）查看点赞</ol>
 * <ol>2）删除</ol>
 * <ol>3）取消</ol>
 * </ul>
 */
public class HotMenuActivity2 extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hottalk_menu_activity2);
		
	    WindowManager m = getWindowManager();
	    Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用

	    WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
	    p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
	    // Multiplying by 1.0 keeps the width equal to the display width in pixels.
	    p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
	    p.alpha = 0.8f; // 设置本身透明度
	    p.dimAmount = 0.4f; // 设置黑暗度
	    p.gravity = Gravity.BOTTOM; // 设置重力
	    getWindow().setAttributes(p); // 设置生效
	}
	
	public void onClick(View view) {
		// The caller's own intent is returned, so any extras it carried come back alongside
		// MENUSTATE.
		Intent intent = getIntent();
		if (intent != null) {
			switch (view.getId()) {
			case R.id.delete: //删除
				intent.putExtra("MENUSTATE", 5);
			    setResult(RESULT_OK, intent);
				this.finish();
				break;
			case R.id.look: //查看点赞
				intent.putExtra("MENUSTATE", 6);
			    setResult(RESULT_OK, intent);
				this.finish();
				break;
			case R.id.cancel: //取消
				// No MENUSTATE is added here, so the caller must check the result code first.
				// Unmatched view ids leave the menu open.
				setResult(RESULT_CANCELED, intent);
				this.finish();
				break;
				
			}
		}
	}
}
