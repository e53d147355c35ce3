/*
 * Shows the registration agreement: onCreate inflates the layout and injects the annotated views,
 * then initListener sets the title, makes the back button finish the screen, and fills the text
 * view from a bundled asset.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.myhouse.BaseActivity;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreeActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(R.id.read)
	TextView read;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);
		ViewUtils.inject(this);
		initListener();
	}
	private void initListener(){
		title.setText("注册协议");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		readText();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		
	}
	// Reads the agreement text from assets/doc.txt (GB2312 encoded)
	private void readText(){
		// Decodes the asset as GB2312 and appends one char at a time until read returns -1. Any
		// IOException, including a missing asset, replaces the text with the not-found message.
		StringBuffer buffer = new StringBuffer();
		try { 
			InputStream fis = getResources().getAssets().open("doc.txt");  
			InputStreamReader isr = new InputStreamReader(fis, "GB2312");
			BufferedReader in = new BufferedReader(isr); 
			while (true) {   
				int ch = in.read();  
				if (ch > -1) {  
					buffer.append((char) ch);
				} else  
					break;  
			}
			in.close(); 
			// The text is set only after the whole stream has been read and closed.
			read.setText(buffer.toString());
        } catch (IOException e) { 
        	read.setText("注册协议不存在!"); 
        }  
		
	}
}
