/*
 * Shows the static wyfee_activity layout and adds no behaviour beyond its base activity.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.telretec.myhouse.R;

public class TcFeeActivity extends AbActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wyfee_activity);
		
	}
	
}
