/*
 * Settings screen: image-quality choice, push on/off, voice switch, cache size and clearing,
 * version check, feedback, about, sharing and logout. Views are injected by ViewUtils after the
 * layout is set, and initView then wires every click to the single onClick switch. Choices are
 * written to the DATA_MYHOUSE preferences and mirrored on screen; the image quality is a number 0
 * to 2 that refreshImageQuality maps to one visible check mark. Logging out clears the stored
 * login state, stops push and opens the login screen; onDestroy then checks that state to decide
 * whether to stop the chat service.
 */
package com.dralaza.myhouse.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.chat.ourtownchat.ChatWebSocketService;
import com.chat.ourtownchat.util.AccountUtil;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.utils.ExampleUtil;
import com.dralaza.myhouse.utils.ShareModule;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.version.Versionparse;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.List;
import java.util.Set;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;
	@ViewInject(R.id.more_about)
	LinearLayout more_about;
	@ViewInject(R.id.more_feedback)
	LinearLayout more_feedback;

	@ViewInject(R.id.more_version)
	LinearLayout more_version;
	@ViewInject(R.id.more_share)
	LinearLayout more_share;
	@ViewInject(R.id.loginOutBtn)
	Button loginOutBtn;
	@ViewInject(R.id.tv_cache)
	TextView tv_cache;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	private SharePreferenceUtil spData;
	@ViewInject(R.id.pushBtn)
	private CheckBox pushBtn;
	@ViewInject(R.id.intelligentModeButton)
	private View intelligentModeButton;
	@ViewInject(R.id.intelligentModeCheck)
	private View intelligentModeCheck;
	@ViewInject(R.id.highQualityModeButton)
	private View highQualityModeButton;
	@ViewInject(R.id.highQualityModeCheck)
	private View highQualityModeCheck;
	@ViewInject(R.id.lowQualityModeButton)
	private View lowQualityModeButton;
	@ViewInject(R.id.lowQualityModeCheck)
	private View lowQualityModeCheck;

	/**
	 * Static and assigned only in onCreate, so the static isWorked needs an instance's onCreate to
	 * have run first.
	 */
	private static ActivityManager myManager;
	private String ailas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Injection looks up views in the content view, so it must follow setContentView and
		// precede initView, which uses the injected fields.
		ViewUtils.inject(this);
		initView();
		int qua = spData.getImageQuality();
		refreshImageQuality(qua);
	}
	/**
	 * Shows exactly one of the three check marks for 0 (intelligent), 1 (high) or 2 (low); any
	 * other value leaves the marks as they were.
	 */
	private void refreshImageQuality(int quality){
		switch (quality) {
		case 0:
			intelligentModeCheck.setVisibility(View.VISIBLE);
			highQualityModeCheck.setVisibility(View.GONE);
			lowQualityModeCheck.setVisibility(View.GONE);
			break;
		case 1:
			intelligentModeCheck.setVisibility(View.GONE);
			highQualityModeCheck.setVisibility(View.VISIBLE);
			lowQualityModeCheck.setVisibility(View.GONE);
			break;
		case 2:
			intelligentModeCheck.setVisibility(View.GONE);
			highQualityModeCheck.setVisibility(View.GONE);
			lowQualityModeCheck.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@ViewInject(R.id.cb_voice)
	private CheckBox cb_voice;
	private void initView() {
		title.setText("设置");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		more_about.setOnClickListener(this);
		more_feedback.setOnClickListener(this);
		more_version.setOnClickListener(this);
		more_share.setOnClickListener(this);
		loginOutBtn.setOnClickListener(this);
		intelligentModeButton.setOnClickListener(this);
		highQualityModeButton.setOnClickListener(this);
		lowQualityModeButton.setOnClickListener(this);
		
		ailas = spData.getPushAilas();
		// The listener both stores the flag and starts or stops push, so every change of the box
		// also changes the live push state, not just the saved setting.
		pushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Setting the box to the state it already has fires no new change event, so
					// these calls do not recurse.
					pushBtn.setChecked(true);
					pushBtn.setText("开");
					pushBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					spData.setPushFlag(true);
					JPushInterface.resumePush(MoreActivity.this);
					JPushInterface.setAliasAndTags(getApplicationContext(), ailas, null, mAliasCallback);
				} else {
					pushBtn.setChecked(false);
					pushBtn.setText("关");
					pushBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					spData.setPushFlag(false);
					JPushInterface.stopPush(MoreActivity.this);
				}
			}
		});
		// The listener is already attached, so restoring a true flag on an unchecked box runs it
		// and also resumes push and re-sends the alias; setting the state the box already holds
		// fires nothing.
		if(spData.getPushFlag()){
			pushBtn.setChecked(true);
		}else{
			pushBtn.setChecked(false);
		}

		// 监听语音聊天开关
		cb_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					cb_voice.setText("开");
					cb_voice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					cb_voice.setText("关");
					cb_voice.setGravity(Gravity.RIGHT
							| Gravity.CENTER_VERTICAL);
				}
			}
		});
		
		// Converts the reported cache size to megabytes by dividing by 1024*1024, so 5,242,880
		// gives 5.0, which setDoubleScale then adjusts before it is shown.
		double cacheSize = BaseApplication.mInstance.getCacheSize() / (1024f * 1024f);
		cacheSize = StringUtils.setDoubleScale(cacheSize);
		Log.d("tag","cacheSize:"+cacheSize);
		tv_cache.setText("清除缓存（"+cacheSize+"M）");
	}

	private Versionparse version;

	/*
	 * 判断服务是否开启
	 */
	public static boolean isWorked() {
		// Asks for at most 130 running services and returns true at the first one whose class name
		// equals the download service's name, so a version check is refused while a download runs.
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(130);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService
					.get(i).service
					.getClassName()
					.toString()
					.equals("com.dralaza.myhouse.version.DownloadService")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is built for every click but is only used by the about and feedback
		// cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.intelligentModeButton:
			spData.setImageQuality(0);
			refreshImageQuality(0);
			break;
		case R.id.highQualityModeButton:
			spData.setImageQuality(1);
			refreshImageQuality(1);
			break;
		case R.id.lowQualityModeButton:
			spData.setImageQuality(2);
			refreshImageQuality(2);
			break;
		case R.id.more_about:
			intent.setClass(MoreActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.more_feedback:
			intent.setClass(MoreActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;

		case R.id.layout_cleanCache:
			showCleanCatchDialog();
			break;
			
		case R.id.more_version:
			// A new Versionparse task is started only when no download service is running; the
			// reference is kept so onDestroy can cancel it.
			if (isWorked()) {
				ToastUtil.showShort(this, "下载正在进行，请等待");
			} else {
				version = new Versionparse();
				version.setContext(MoreActivity.this);
				version.setType(1);
				version.execute("");
			}
			break;
		case R.id.loginOutBtn:
			// The login state is cleared before leaving, which is what makes onDestroy stop the
			// chat service and remove the logged-in user.
			spData.setLoginState(false);
			JPushInterface.stopPush(this);
			spData.setIS_PUSH(false);
			tack.removeAllActivity();
			Intent it = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(it);
			break;
		case R.id.more_share:
			initSharePicPath();
			showShare(true, null, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming dismisses the dialog, clears the cache and sets the label straight to 0M without
	 * measuring again; cancelling, back or a touch outside only dismiss it.
	 */
	private void showCleanCatchDialog() {
		final Dialog dialog = new Dialog(MoreActivity.this, R.style.MyDialogStyle2);
		dialog.setContentView(com.dt.mybase.R.layout.customdialog);
		TextView message = (TextView) dialog.findViewById(com.dt.mybase.R.id.message);
		message.setText("清理缓存后，在浏览使用过程中\n会增加流量，确定清除吗？");
		Button confirm_btn = (Button) dialog.findViewById(com.dt.mybase.R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BaseApplication.mInstance.clearCache();
				tv_cache.setText("清除缓存（0M）");
			}
		});
		Button cancel_btn = (Button) dialog.findViewById(com.dt.mybase.R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 分享
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		ShareModule sm = new ShareModule();
		sm.initShare(this,getString(R.string.app_desc), getString(com.ab.R.string.app_name));
		sm.openShareBoard();
	}
	/**
	 * Any running version task is cancelled. After a logout the chat service is stopped and the
	 * logged-in user is removed; leaving by back keeps them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (version != null) {
			version.cancel(true);
		}
		if (!spData.getLoginState()) {
			Intent it = new Intent(getBaseContext(), ChatWebSocketService.class);
			stopService(it);
			AccountUtil.removeLoginUser(getBaseContext());
		}

		
	}
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only the timeout code is handled; every other result, success included, is ignored.
			switch (code) {
			case 6002:
				// Timed out: retry after 60s if the network is available
				if (ExampleUtil.isConnected(getApplicationContext())) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// The alias is read from the field when the retry runs, one minute
							// (1000*60 ms) later, not when the retry was scheduled.
							JPushInterface.setAliasAndTags(getApplicationContext(), ailas, null, mAliasCallback);
						}
					}, 1000 * 60);

				}
				break;

			default:
			}
		}

	};
}
