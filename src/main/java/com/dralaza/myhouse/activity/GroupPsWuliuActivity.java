/*
 * Shows the delivery tracking history for one distribution record passed in the launching Intent.
 * onCreate reads the PeiSongEntity stored under "PSENTITY", wires the back button and posts the
 * record's distributionId right away. The response listener shows a wait dialog while the request
 * runs. When status is 0 it inflates one row per element of the result array into the groupWl
 * container; any other status shows the server message as a toast.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.PeiSongEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送物流详情
 */
public class GroupPsWuliuActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.groupWl)
	private LinearLayout groupWl;

	private PeiSongEntity entity;
	private LodingWaitUtil lodUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_ps_wl_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		// The entity must be present before sendRequestForWuliu runs, because its distributionId
		// is the only request parameter.
		entity = (PeiSongEntity) getIntent().getSerializableExtra("PSENTITY");
		title.setText("物流详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		sendRequestForWuliu();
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

	private void sendRequestForWuliu() {
		RequestParam rp = new RequestParam();
		rp.put("distributionId", entity.getDistributionId());
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.wlPeiSong), rp, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				super.onStart();
				lodUtil.showAlertDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				lodUtil.cancelAlertDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (!StringUtils.isEmpty(content)) {
						JSONObject jsonObj = new JSONObject(content);
						// optInt returns 0 when status is missing, so a reply without it takes the
						// success path; a missing result array then adds no rows.
						if (jsonObj.optInt("status") == 0) {
							JSONArray result = jsonObj.optJSONArray("result");
							if (result != null) {
								// 最新的一条在最上面，用绿色标出
								for (int i = 0; i < result.length(); i++) {
									JSONObject item = result.optJSONObject(i);
									// Passing groupWl as parent with attachToRoot false gives the
									// row that container's layout params, while addView below does
									// the actual attaching.
									View row = mInflater.inflate(R.layout.group_wl_item, groupWl, false);
									((ImageView) row.findViewById(R.id.wl_img)).setImageResource(i == 0 ? R.drawable.wl_green : R.drawable.wl_blue);
									((TextView) row.findViewById(R.id.wl_content)).setText(item.optString("content"));
									((TextView) row.findViewById(R.id.wl_time)).setText(item.optString("createTime"));
									// Rows are appended in array order, so element 0 of the result
									// ends up at the top of the list.
									groupWl.addView(row);
								}
							}
						} else {
							showToast(jsonObj.optString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				// Any transport failure is reported only through the throwable's message; no rows
				// are added.
				showToast(error.getMessage());
			}
		});
	}
}
