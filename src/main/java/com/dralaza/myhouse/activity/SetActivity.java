/*
 * Lets the signed-in user edit their profile: nickname, real name, gender, email,
 * self-introduction and head photo. The form is filled from the values stored under
 * "DATA_MYHOUSE". For a user whose certification flag is "1", it also shows a masked ID number and
 * the house details. A new photo comes from the camera (request 2) or the gallery (request 3).
 * Either way its file is passed to CropImageActivity (request 3022), and the cropped path is kept
 * in imgUrl. Saving validates the form, posts it with the photo as Base64, and on status 0 writes
 * the new values back to storage and finishes with RESULT_OK.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.Base64Util;
import com.dralaza.myhouse.utils.EditCheckUtil;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.utils.imgload.PictureUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class SetActivity extends AbActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;

	@ViewInject(R.id.salebtn)
	private Button salebtn;

	@ViewInject(R.id.take_photo)
	private ImageButton takeBtn;

	@ViewInject(R.id.ablum_photo)
	private ImageButton ablumBtn;

	@ViewInject(R.id.photo)
	private ImageView photo;

	@ViewInject(R.id.P_name)
	private EditText P_name;

	@ViewInject(R.id.r_name)
	private EditText r_name;

	@ViewInject(R.id.p_phone)
	private TextView p_phone;

	@ViewInject(R.id.female_btn)
	private RadioButton female_btn;

	@ViewInject(R.id.man_btn)
	private RadioButton man_btn;

	@ViewInject(R.id.m_email)
	private EditText m_email;

	@ViewInject(R.id.i_introduce)
	private EditText i_introduce;

	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;

	/**
	 * Gender code sent to the server, "1" for man and "2" for woman, as set by onCheckedChanged.
	 */
	private String flag;
	/**
	 * Trimmed text of the form fields, captured on each save click. sendRequestSet posts them, and
	 * the success callback stores them.
	 */
	private String p_string;
	private String r_string;
	private String mstring;
	private String pstring;
	private String industration;

	/**
	 * MIME type for the gallery picker, so that any image type can be chosen.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private SharePreferenceUtil spData;

	private LodingWaitUtil lodingUtil;

	@ViewInject(R.id.idCardNumLinear)
	private LinearLayout idCardNumLinear;

	@ViewInject(R.id.houseNumLinear)
	private LinearLayout houseNumLinear;

	@ViewInject(R.id.houseNameLinear)
	private LinearLayout houseNameLinear;

	@ViewInject(R.id.idCardNum)
	private TextView idCardNum;

	@ViewInject(R.id.houseNum)
	private TextView houseNum;

	@ViewInject(R.id.houseName)
	private TextView houseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setactivity);
		ViewUtils.inject(this);
		lodingUtil = new LodingWaitUtil(this);

		spData = new SharePreferenceUtil(SetActivity.this, "DATA_MYHOUSE");
		initListener();

	}

	private void initListener() {
		title.setText("我的设置");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		takeBtn.setOnClickListener(this);
		ablumBtn.setOnClickListener(this);
		salebtn.setOnClickListener(this);
		p_phone.setEnabled(false);
		p_phone.setText(spData.getMobilePhone());
		// The listener is attached before the radio buttons are checked below. setChecked
		// therefore fires onCheckedChanged, which sets flag to "1" or "2". Any other stored
		// gender, such as an empty one, ends up as "2".
		radioGroup.setOnCheckedChangeListener(this);
		// A stored literal "null" string is shown as an empty field rather than as the word
		// itself.
		P_name.setText(spData.getPetname().equals("null") ? "" : spData.getPetname());
		r_name.setText(spData.getRealName().equals("null") ? "" : spData.getRealName());
		m_email.setText(spData.getEmail().equals("null") ? "" : spData.getEmail());

		i_introduce.setText(spData.getIntroduce().equals("null") ? "" : spData.getIntroduce());

		// The stored head URL is relative and is prefixed with F_PHOTO_URL. With no stored URL,
		// the image view keeps its layout default.
		if (!StringUtils.isEmpty(spData.getHeadUrl())) {
			BaseApplication.mInstance.display(DConfig.F_PHOTO_URL + spData.getHeadUrl(), photo);
		}
		flag = spData.getGender();

		if ("1".equals(flag)) {
			man_btn.setChecked(true);
		} else {
			female_btn.setChecked(true);
		}
		// The ID and house rows appear only for a certification flag of "1"; otherwise they keep
		// their layout visibility.
		if ("1".equals(spData.getCertificationFlag())) {
			idCardNumLinear.setVisibility(View.VISIBLE);
			houseNumLinear.setVisibility(View.VISIBLE);
			houseNameLinear.setVisibility(View.VISIBLE);
			String idCard = spData.getIdCard();
			// Only the first and last three digits are kept, and the stars preserve the length: 3
			// + 12 + 3 = 18, or 3 + 9 + 3 = 15. Any other length is shown unmasked.
			if (idCard.length() == 18) {
				idCard = idCard.substring(0, 3) + "************" + idCard.substring(idCard.length() - 3, idCard.length());
			} else if (idCard.length() == 15) {
				idCard = idCard.substring(0, 3) + "*********" + idCard.substring(idCard.length() - 3, idCard.length());
			}
			idCardNum.setText(idCard);
			// Turns the stored house code into readable text, and "室" is appended after it. For
			// example, "2*5#1-3-302" becomes "2期5栋1单元3层302室", because only the first two dashes
			// are replaced, in order.
			String tempHouseNum = spData.getHourseNum().replace("*", "期").replace("#", "栋").replaceFirst("-", "单元").replaceFirst("-", "层");
			houseNum.setText(tempHouseNum + "室");
			houseName.setText(spData.getHouseName());
		}
	}

	/**
	 * Path of the cropped photo for the next save. While it stays empty, no "upload" field is
	 * sent.
	 */
	private String imgUrl = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// CropImageActivity returns the path of the cropped file under "PATH". That path is
			// shown scaled down and kept for upload.
			case 3022: // 裁剪完成
				imgUrl = data.getStringExtra("PATH");
				Bitmap bitmap = PictureUtil.getSmallBitmap(imgUrl);
				photo.setImageBitmap(bitmap);
				break;
			// With no output URI given, the camera returns only a small bitmap in the "data"
			// extra. That bitmap is saved as a JPEG so the crop screen can read it from a path.
			case 2: // 照相
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				// 保存图片到SD卡上
				String name = new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap bitmap2 = (Bitmap) data.getExtras().get("data");
				FileOutputStream b = null;
				File file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹
				String fileName = "/sdcard/myImage/" + name;
				try {
					b = new FileOutputStream(fileName);
					bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtil.showShort(this, "图片保存失败");
					return;
				} finally {
					// b is null only when the file could not be opened, and then the crop is not
					// opened. Otherwise it is flushed and closed whether or not the write succeeded.
					if (b != null) {
						try {
							b.flush();
							b.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// The saved file goes to the crop screen, whose result comes back as request 3022
				// above.
				Intent intent3 = new Intent(this, CropImageActivity.class);
				intent3.putExtra("PATH", fileName);
				startActivityForResult(intent3, 3022);

				break;
			// The gallery returns a content URI, which is resolved to a file path through the
			// MediaStore DATA column. When the provider gives no path, its content is copied into
			// a cache file.
			case 3: // 从相册选取图片

				Uri photoPath = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(photoPath, proj, null, null, null);
				String path = "";
				if (cursor != null) {
					int column_index = cursor.getColumnIndex(proj[0]);
					if (cursor.moveToFirst() && column_index >= 0) {
						path = cursor.getString(column_index);
					}
					cursor.close();
				}
				// An empty path means the cursor was null, had no row, or had no DATA column. The
				// URI's bytes are then copied into the app cache, and that copy is cropped
				// instead.
				if (TextUtils.isEmpty(path)) {
					File copy = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
					try {
						InputStream in = getContentResolver().openInputStream(photoPath);
						FileOutputStream out = new FileOutputStream(copy);
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						in.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						ToastUtil.showShort(this, "图片读取失败");
						return;
					}
					path = copy.getPath();
				}
				Intent intent2 = new Intent(this, CropImageActivity.class);
				intent2.putExtra("PATH", path);
				startActivityForResult(intent2, 3022);
				break;
			default:
				break;

			}

		}
	}

	/**
	 * Builds and posts the profile update from the values that onClick captured and imgUrl. The
	 * loading dialog is shown in onStart and dismissed in onFinish.
	 */
	private void sendRequestSet() {
		RequestParam rp = new RequestParam();
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(DConfig.getUrl("user/userController/edit.do"));
		if (!StringUtils.isEmpty(imgUrl)) {
			// The photo is sent as Base64 text of the cropped file. The current headUrl is sent as
			// well.
			rp.put("upload", Base64Util.encodeBase64File(imgUrl));
		}
		rp.put("petname", p_string);
		rp.put("realName", r_string);
		rp.put("gender", String.valueOf(flag));
		rp.put("email", mstring);
		rp.put("introduce", industration);
		rp.put("userId", spData.getUserId());
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		rp.put("headUrl", spData.getHeadUrl());
		AbHttpUtil.getInstance(this).post(sbUrl.toString(), rp, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				super.onStart();
				lodingUtil.showAlertDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.i("Get 请求返回成功JSON值", content);
					if (!TextUtils.isEmpty(content)) {
						JSONObject jsonObj = new JSONObject(content);
						int status = jsonObj.optInt("status");
						String msg = jsonObj.optString("message");
						// Only status 0 is success. Local storage is updated to match the form,
						// and the head URL is replaced by the server's "result". Any other status
						// just shows the server message and leaves the screen open.
						if (status == 0) {
							ToastUtil.showShort(SetActivity.this, msg);
							spData.setPetname(p_string);
							spData.setRealName(r_string);
							spData.setEmail(mstring);
							spData.setIntroduce(industration);
							spData.setGender(flag);
							spData.setHeadUrl(jsonObj.optString("result"));
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtil.showShort(SetActivity.this, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable e) {
				// Shows the throwable's message as the toast text.
				ToastUtil.showShort(SetActivity.this, e.getMessage());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				lodingUtil.cancelAlertDialog();
			}
		});
	}

	/**
	 * Handles the back, save, camera and gallery buttons; each photo source comes back through
	 * onActivityResult with its own request code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.salebtn:
			p_string = P_name.getText().toString().trim();
			r_string = r_name.getText().toString().trim();
			mstring = m_email.getText().toString().trim();
			pstring = p_phone.getText().toString().trim();
			industration = i_introduce.getText().toString().trim();

			// Checks run in order, and only the first failure is shown. Nickname, name and phone
			// are required. Email may be empty, but if filled it must pass EditCheckUtil.isEmail.
			if (TextUtils.isEmpty(p_string)) {
				ToastUtil.showShort(SetActivity.this, "昵称不能为空!");
			} else if (TextUtils.isEmpty(r_string)) {
				ToastUtil.showShort(SetActivity.this, "姓名不能为空!");
			} else if (TextUtils.isEmpty(pstring)) {
				ToastUtil.showShort(SetActivity.this, "手机号不能为空!");
			} else if (!TextUtils.isEmpty(mstring) && !EditCheckUtil.isEmail(mstring)) {
				ToastUtil.showShort(SetActivity.this, "邮箱格式不正确！");
			} else {
				sendRequestSet();
			}

			break;
		case R.id.take_photo:
			// Request code 2 is handled by the camera case in onActivityResult.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 2);
			break;

		case R.id.ablum_photo:
			// Request code 3 is handled by the gallery case, which resolves the returned URI to a
			// file.
			Intent intents = new Intent(Intent.ACTION_GET_CONTENT, null);
			intents.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intents, 3);

			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id, which is the same as checkedId here. Any other id leaves
		// flag unchanged.
		switch (group.getCheckedRadioButtonId()) {

		case R.id.man_btn:
			flag = "1";
			break;

		case R.id.female_btn:
			flag = "2";
			break;
		default:
			break;
		}

	}

}
