/*
 * Shows the screen that ends sign-up, titled as a success page, and returns to its caller. Its
 * start button closes the screen with RESULT_OK so the caller can tell that registration finished.
 * A click on the back_btn id closes it with no result set.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dt.base.frame.DTActivity;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

public class RegisterActivity3 extends DTActivity implements View.OnClickListener {
	@ViewInject(R.id.startBtn)
	private Button startBtn;
	private LodingWaitUtil loadUtil;

	private SharePreferenceUtil spData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_activity3);
		// Runs after setContentView so that the annotated startBtn is found in the layout before
		// initListener uses it.
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		loadUtil = new LodingWaitUtil(this);
		initListener();
	}

	private void initListener() {
		setTitle("注册成功");
		startBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startBtn:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}
}
