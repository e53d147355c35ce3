/*
 * Form for posting a neighbourhood item whose kind comes from the HOUSETYPE extra. initView picks
 * the title, labels and hints for that kind. The photo grid is backed by list, whose maps hold a
 * "url" that is null for the add slot. Tapping a slot opens a picker or a view/delete menu, and
 * onActivityResult sends new pictures through CropImageActivity (request 3022) before DoPicCapUtil
 * stores them. On submit the text fields are checked in order and each picture file is
 * Base64-encoded into "upload". A successful response deletes the temp files and returns a
 * SaleActivityEntity to the caller.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.SaleActivityEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.Base64Util;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.utils.imgload.DoPicCapUtil;
import com.dralaza.myhouse.utils.imgload.PictureUtil;
import com.dralaza.myhouse.viewcomponent.HotTalkEditGridViewAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里圈发布（求助、二手、租售）
 */
public class NearComDeployActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.nearThemeT)
	private TextView nearThemeT;
	@ViewInject(R.id.nearTheme)
	private EditText nearTheme;
	@ViewInject(R.id.nearDetailT)
	private TextView nearDetailT;
	@ViewInject(R.id.nearDetail)
	private EditText nearDetail;
	@ViewInject(R.id.contact_style)
	private EditText contactTel;
	@ViewInject(R.id.editGridView)
	private GridView mGridView;
	@ViewInject(R.id.deployBtn)
	private Button deployBtn;

	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	/**
	 * Selects the texts in initView and is sent as "oprateType". It is 0 when the extra is absent.
	 */
	private int houseType;
	/**
	 * Fixed file that the capture result is written to; request 2 passes its path to the crop
	 * screen.
	 */
	private Uri imageUri;
	private HotTalkEditGridViewAdapter editAdapter;
	/**
	 * Shared with the grid adapter. Each map's "url" is either a picture path or null for the add
	 * slot. The field is reassigned after a delete, so the adapter is re-pointed each time.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Grid position of the last tapped slot, -1 until the first tap. The result handlers pass it
	 * to DoPicCapUtil so the picture lands in that slot.
	 */
	private int templeposition = -1;
	/**
	 * Replaced by whatever DoPicCapUtil.addData returns after each cropped picture.
	 */
	private List<String> strList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_comdeploy_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		houseType = getIntent().getIntExtra("HOUSETYPE", 0);
		imageUri = Uri.parse("file:///mnt/sdcard/temp.jpg");
		Map<String, Object> map = new HashMap<String, Object>();
		// The null-url map is the placeholder that onItemClick treats as "add a new picture".
		map.put("url", null);
		list.add(map);
		// Runs after the placeholder is added, because initView builds the adapter from list.
		initView();
	}

	private void initView() {
		int titleRes;
		int themeT;
		int theme;
		int detailT;
		int detail;
		// Example: HOUSETYPE 3 loads the deploy_zres title and the nearESZR texts. Any value
		// outside 3 to 8, including the default 0, falls to the help-request texts.
		switch (houseType) {
		case 3:
			titleRes = R.string.deploy_zres;
			themeT = R.string.nearESZRThemeT;
			theme = R.string.nearESZRTheme;
			detailT = R.string.nearESZRDetailT;
			detail = R.string.nearESZRDetail;
			break;
		case 4:
			titleRes = R.string.deploy_qges;
			themeT = R.string.nearESQGThemeT;
			theme = R.string.nearESQGTheme;
			detailT = R.string.nearESQGDetailT;
			detail = R.string.nearESQGDetail;
			break;
		case 5:
			titleRes = R.string.deploy_cz;
			themeT = R.string.nearCZThemeT;
			theme = R.string.nearCZTheme;
			detailT = R.string.nearCZDetailT;
			detail = R.string.nearCZDetail;
			break;
		case 6:
			titleRes = R.string.deploy_qz;
			themeT = R.string.nearQZThemeT;
			theme = R.string.nearQZTheme;
			detailT = R.string.nearQZDetailT;
			detail = R.string.nearQZDetail;
			break;
		case 7:
			titleRes = R.string.deploy_cs;
			themeT = R.string.nearCSThemeT;
			theme = R.string.nearCSTheme;
			detailT = R.string.nearCSDetailT;
			detail = R.string.nearCSDetail;
			break;
		case 8:
			titleRes = R.string.deploy_qs;
			themeT = R.string.nearQGThemeT;
			theme = R.string.nearQGTheme;
			detailT = R.string.nearQGDetailT;
			detail = R.string.nearQGDetail;
			break;
		default:
			titleRes = R.string.deploy_qiuzhu;
			themeT = R.string.nearHelpThemeT;
			theme = R.string.nearHelpTheme;
			detailT = R.string.nearHelpDetailT;
			detail = R.string.nearHelpDetail;
			break;
		}
		title.setText(titleRes);
		nearThemeT.setText(themeT);
		nearTheme.setHint(theme);
		nearDetailT.setText(detailT);
		nearDetail.setHint(detail);

		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		deployBtn.setOnClickListener(this);
		editAdapter = new HotTalkEditGridViewAdapter(this, list);
		mGridView.setAdapter(editAdapter);
		mGridView.setOnItemClickListener(this);
		// The stored phone can be the literal text "null", which is shown as an empty field
		// instead.
		contactTel.setText(spData.getMobilePhone().equals("null") ? "" : spData.getMobilePhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.deployBtn:
			sendRequestForAddDeploy();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		templeposition = position;
		// A null url opens the picker (request 1). A filled slot opens the view/delete menu
		// (request 4).
		if (list.get(position).get("url") == null) {
			startActivityForResult(new Intent(this, HotMenuActivity.class), 1);
		} else {
			startActivityForResult(new Intent(this, HotMenuActivity2.class), 4);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			Intent request;
			switch (requestCode) {
			case 1:
				if (data != null) {
					// The picker's choice is handed on with imageUri. Codes 2 and 3 below handle
					// the follow-up: 2 uses the file at imageUri, and 3 resolves a path from the
					// returned data.
					DoPicCapUtil.openCapture(data, this, imageUri);
				}
				break;
			case 4:
				if (data != null) {
					// lookDeletePic returns the list to use from now on, and the adapter is given
					// that new list.
					list = DoPicCapUtil.lookDeletePic(data, this, templeposition, list);
					editAdapter.setList(list);
				}
				break;
			case 2:
				request = new Intent(this, CropImageActivity.class);
				request.putExtra("PATH", imageUri.getPath());
				startActivityForResult(request, 3022);
				break;
			case 3:
				request = new Intent(this, CropImageActivity.class);
				request.putExtra("PATH", DoPicCapUtil.doPicture(data, this));
				startActivityForResult(request, 3022);
				break;
			case 3022:
				// Code 3022 is the crop result. The cropped file is shrunk by getSmallBitmap and
				// turned into a string, and addData records it at templeposition.
				String path = data.getStringExtra("PATH");
				Bitmap bitmap = PictureUtil.getSmallBitmap(path);
				strList = DoPicCapUtil.addData(path, PictureUtil.bitmapToString(bitmap), list, templeposition, strList);
				editAdapter.setList(list);
				break;
			default:
				break;
			}
		}
	}

	private void sendRequestForAddDeploy() {
		final String theme = nearTheme.getText().toString();
		String detail = nearDetail.getText().toString();
		String tel = contactTel.getText().toString();
		// Checks theme, then detail, then phone, and stops at the first empty one. The first two
		// show their own hint as the toast, so the message matches the item kind.
		if (StringUtils.isEmpty(theme)) {
			ToastUtil.showShort(this, nearTheme.getHint().toString());
		} else if (StringUtils.isEmpty(detail)) {
			ToastUtil.showShort(this, nearDetail.getHint().toString());
		} else if (StringUtils.isEmpty(tel)) {
			ToastUtil.showShort(this, "请输入联系电话");
		} else {
			RequestParam rp = new RequestParam();
			rp.put("userId", spData.getUserId());
			rp.put("oprateType", String.valueOf(houseType));
			rp.put("theme", theme);
			rp.put("oprateDetail", detail);
			rp.put("telephone", tel);
			// houseId is the stored cell code turned into text.
			rp.put("houseId", String.valueOf(spData.getCellCode()));
			List<String> uploads = new ArrayList<String>();
			// Placeholder entries (null or empty url) are skipped. Every other picture file is
			// Base64-encoded and joined with commas, so a post with no pictures sends an empty
			// string.
			for (int i = 0; i < list.size(); i++) {
				String url = (String) list.get(i).get("url");
				if (!StringUtils.isEmpty(url)) {
					uploads.add(Base64Util.encodeBase64File(url));
				}
			}
			rp.put("upload", TextUtils.join(",", uploads));
			AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.addNearActivity), rp, new AbStringHttpResponseListener() {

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
							if (jsonObj.optInt("status") == 0) {
								SaleActivityEntity entity = new SaleActivityEntity();
								entity.setId(jsonObj.optString("operationId"));
								// theme is final so this callback can copy it into the returned
								// entity.
								entity.setName(theme);
								entity.setTime(jsonObj.optString("createTime"));
								entity.setOprateType(String.valueOf(houseType));
								// Temp picture files are deleted only after a successful post, so
								// a failed post leaves them for another try.
								for (int i = 0; i < list.size(); i++) {
									String url = (String) list.get(i).get("url");
									if (!StringUtils.isEmpty(url)) {
										DoPicCapUtil.deleteTemp(url);
									}
								}
								Intent intent = new Intent();
								intent.putExtra("entity", entity);
								// The caller receives the new entry under the "entity" extra with
								// RESULT_OK.
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// A non-zero status keeps the form open and shows the server
								// message.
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
					// A transport failure only shows the throwable's message; the form stays
					// filled.
					showToast(error.getMessage());
				}
			});
		}
	}
}
