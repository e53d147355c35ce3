/*
 * Lists owners' reviews of the shop whose id arrives in the "shopId" extra. onCreate attaches an
 * empty ShopAppraisalAdapter and requests page 1 with Macro.PAGESIZE entries. The response turns
 * each element of result.records into a ShopAppraisal and hands them all to the adapter in one
 * addAll call. Only page 1 is ever requested here.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.ShopAppraisal;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.viewcomponent.ShopAppraisalAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预订点评：商户的业主评价
 */
public class OrderDiscussActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.discussListView)
	private ListView discussListView;

	private ShopAppraisalAdapter adapter;
	private LodingWaitUtil lodUtil;
	/**
	 * Read once from the intent and sent as the request's shopId.
	 */
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_discuss_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		shopId = getIntent().getStringExtra("shopId");
		title.setText("预订点评");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// Built empty; data reaches it only through addAll in the response.
		adapter = new ShopAppraisalAdapter();
		discussListView.setAdapter(adapter);
		sendRequestForComments();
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

	private void sendRequestForComments() {
		RequestParam rp = new RequestParam();
		rp.put("shopId", shopId);
		// The page number is fixed at "1", so at most one page of Macro.PAGESIZE reviews is shown.
		rp.put("page", "1");
		rp.put("maxResult", Macro.PAGESIZE);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.findShopCommentList), rp, new AbStringHttpResponseListener() {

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
						int status = jsonObj.optInt("status");
						if (status == 0) {
							List<ShopAppraisal> appraisals = new ArrayList<ShopAppraisal>();
							JSONArray records = jsonObj.optJSONObject("result").optJSONArray("records");
							// A missing records array leaves the list empty, which leads to the
							// "no reviews" toast below.
							if (records != null) {
								for (int i = 0; i < records.length(); i++) {
									JSONObject item = records.optJSONObject(i);
									ShopAppraisal appraisal = new ShopAppraisal();
									appraisal.setCommentContent(item.optString("commentContent"));
									// Time and id fields are read as longs, which are 0 when
									// absent. starLevel is narrowed from double to float and
									// becomes NaN when absent, since optDouble defaults to NaN.
									appraisal.setCommentTime(item.optLong("commentTime"));
									appraisal.setCommentUser(item.optString("commentUser"));
									appraisal.setOrderId(item.optLong("orderId"));
									appraisal.setFlag(item.optLong("flag"));
									appraisal.setOrderItemCommentId(item.optLong("orderItemCommentId"));
									appraisal.setStarLevel((float) item.optDouble("starLevel"));
									appraisals.add(appraisal);
								}
							}
							// An empty result shows a toast, but addAll still runs with the empty
							// list.
							if (appraisals.isEmpty()) {
								showToast("暂无点评");
							}
							adapter.addAll(appraisals);
						} else {
							// A non-zero status shows the server message and adds nothing.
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
				// A transport failure only shows the throwable's message.
				showToast(error.getMessage());
			}
		});
	}
}
