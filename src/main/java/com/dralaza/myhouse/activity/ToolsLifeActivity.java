/*
 * Shows a grid of life-tool entries built from Macro.getToolsLifeList(). Tapping an entry opens
 * WebViewActivity, passing that entry's name as the page title and its URL as the address. The
 * back button in the header closes the screen.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.viewcomponent.HomeAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.List;

/**
 *  生活工具
 * @FileName: com.dralaza.myhouse.activity.ToolsLifeActivity.java
 */
public class ToolsLifeActivity extends BaseActivity{
	
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	@ViewInject(R.id.toolsGridView)
	private GridView toolsGridView;
	
	@ViewInject(R.id.toolsTxtGridView)
	private GridView toolsTxtGridView;
	
	private HomeAdapter hAdapter1;
	private HomeAdapter hAdapter2;
	List<CommonEntity> nearCirList1;	
	List<CommonEntity> nearCirList2;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tools_life_activity);
        // Views must be injected before initListener uses them.
        ViewUtils.inject(this);
        
        
        initListener();
    }

	/**
	 * 界面初始化（头部，列表展示）
	 */
	private void initListener() {
		// 头部
		title.setText("生活工具");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ToolsLifeActivity.this.finish();		
			}
		});
		
		// 生活工具九宫格
		nearCirList1 = Macro.getToolsLifeList();
		// screenWidth is inherited from BaseActivity and handed to the adapter together with the
		// list.
		hAdapter1= new HomeAdapter(this, nearCirList1, screenWidth);  
	    toolsGridView.setAdapter(hAdapter1);
	    
	    toolsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ToolsLifeActivity.this, WebViewActivity.class);
				// position indexes nearCirList1, the same list the grid displays, so its name and
				// URL belong to the tapped cell.
				intent.putExtra("title", nearCirList1.get(position).getName());
				intent.putExtra("url", nearCirList1.get(position).getUrl());
				startActivity(intent);
			}
		});
	}
}
