/*
 * Final screen of the password reset flow, shown after AltertwoActivity receives a success status.
 * It only sets the title and lets either the start button or the back button finish it.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

public class AlterThreeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.startBtn)
	private Button startBtn;
	private SharePreferenceUtil spData;
	private LodingWaitUtil loadUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_three);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		loadUtil = new LodingWaitUtil(this);
		initListener();
	}

	private void initListener() {
		title.setText("重置成功");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Both buttons just finish, which returns to whatever activity lies beneath, since the
		// earlier reset screens are already finished.
		case R.id.startBtn:
			this.finish();
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}

	}
}
