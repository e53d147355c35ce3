/*
 * Shows the signed-in user's profile and routes each menu entry to its own screen. The head image,
 * nickname, signature and certification label are read from the "DATA_MYHOUSE" preference store
 * when the activity is created. All entries except settingBtn just start their screen. settingBtn
 * starts the settings screen for a result, and a RESULT_OK reply rereads the image, nickname and
 * signature; the label is not reread. The back key needs two presses within 3 seconds before
 * tack.exit() is called, with isWaitingExit shared between the UI thread and a Timer thread.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.ourtownchat.MyNoticeActivity;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.widget.MyRoundImage;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.textView1)
	TextView textView1;
	@ViewInject(R.id.myMsg)
	private LinearLayout myMsg;
	@ViewInject(R.id.mydeploy)
	private LinearLayout mydeploy;
	@ViewInject(R.id.setting)
	private LinearLayout setting;
	@ViewInject(R.id.settingBtn)
	private LinearLayout settingBtn;
	@ViewInject(R.id.hp_headUrl)
	private MyRoundImage hp_headUrl;
	@ViewInject(R.id.hp_username)
	private TextView hp_username;
	@ViewInject(R.id.hp_isOwner)
	private TextView hp_isOwner;
	@ViewInject(R.id.hp_signature)
	private TextView hp_signature;
	@ViewInject(R.id.myShopOrder)
	private LinearLayout myShopOrder;
	@ViewInject(R.id.myTickets)
	private LinearLayout myTickets;
	@ViewInject(R.id.myGroup)
	private LinearLayout myGroup;
	/**
	 * Preference store that holds the profile fields. It is read on create and again after the
	 * settings screen returns.
	 */
	private SharePreferenceUtil spData;
	/** 设置 */
	public static final int SETTING = 1;
	/**
	 * Set by the first back press and cleared by the second press or by the timer. It is written
	 * from both the UI thread and the Timer thread.
	 */
	private boolean isWaitingExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_activity);
		// spData must exist before initListenr, which reads the profile from it.
		spData = new SharePreferenceUtil(
				HomePageActivity.this, "DATA_MYHOUSE");
		// Fills the @ViewInject fields; initListenr dereferences them, so it must run after this
		// call.
		ViewUtils.inject(this);
		initListenr();
		// The view is hidden but still holds DConfig.IP.
		textView1.setVisibility(View.GONE);
		textView1.setText(DConfig.IP);
	}

	private void initListenr() {
		settingBtn.setOnClickListener(this);
		mydeploy.setOnClickListener(this);
		myShopOrder.setOnClickListener(this);
		myTickets.setOnClickListener(this);
		myGroup.setOnClickListener(this);
		myMsg.setOnClickListener(this);
		setting.setOnClickListener(this);

		// The image is loaded only when a stored URL exists. Its address is DConfig.F_PHOTO_URL
		// followed by the stored value.
		if (!StringUtils.isEmpty(spData.getHeadUrl())) {
			BaseApplication.mInstance.display(DConfig.F_PHOTO_URL
					+ spData.getHeadUrl(), hp_headUrl);
		}
		String petname = spData.getPetname();
		String introduce = spData.getIntroduce();
		// An empty nickname or signature shows placeholder text instead.
		if (!StringUtils.isEmpty(petname)) {
			hp_username.setText(petname);
		} else {
			hp_username.setText("暂无昵称");
		}
		if (!StringUtils.isEmpty(introduce)) {
			hp_signature.setText("签名：" + introduce);
		} else {
			hp_signature.setText("暂无签名");
		}
		// The stored certification flag is a key into Macro.cerfireMap, and the mapped text is
		// shown.
		hp_isOwner.setText(Macro.cerfireMap.get(spData.getCertificationFlag()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Only this entry expects a result: SETTING lets onActivityResult know the settings
			// screen returned.
			case R.id.settingBtn:
				Intent intent = new Intent();
				intent.setClass(HomePageActivity.this, SetActivity.class);
				startActivityForResult(intent, SETTING);
				break;
			case R.id.myMsg:
				intent = new Intent();
				intent.setClass(HomePageActivity.this, MyNoticeActivity.class);
				startActivity(intent);
				break;
			case R.id.mydeploy:
				intent = new Intent();
				intent.setClass(HomePageActivity.this, MyPublishActivity.class);
				startActivity(intent);
				break;
			case R.id.myShopOrder:
				intent = new Intent();
				intent.setClass(HomePageActivity.this, MyOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.myTickets:
				intent = new Intent();
				intent.setClass(HomePageActivity.this, MyTicketActivity.class);
				startActivity(intent);
				break;
			case R.id.myGroup:
				intent = new Intent();
				intent.setClass(HomePageActivity.this, MyGroupActivity.class);
				startActivity(intent);
				break;
			case R.id.setting:
				intent = new Intent();
				intent.setClass(HomePageActivity.this, MoreActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent mIntent) {
		// Any other result code leaves the shown profile unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SETTING:
					// Same refresh as in initListenr, minus the certification label.
					if (!StringUtils.isEmpty(spData.getHeadUrl())) {
						BaseApplication.mInstance.display(DConfig.F_PHOTO_URL
								+ spData.getHeadUrl(), hp_headUrl);
					}
					String petname = spData.getPetname();
					String introduce = spData.getIntroduce();
					if (!StringUtils.isEmpty(petname)) {
						hp_username.setText(petname);
					} else {
						hp_username.setText("暂无昵称");
					}
					if (!StringUtils.isEmpty(introduce)) {
						hp_signature.setText("签名：" + introduce);
					} else {
						hp_signature.setText("暂无签名");
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished by the default
		// handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				// Second press within the window: the flag is reset before exiting.
				tack.exit();
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				isWaitingExit = true;
				// After 3000 ms the flag is cleared, so two presses more than 3 seconds apart only
				// show the toast again. The TimerTask runs on the Timer's own thread, not the UI
				// thread, and then ends that thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isWaitingExit = false;
						timer.cancel();
					}
				}, 3000);
			}
		} else {
			// Keys other than back get the superclass behaviour and its return value.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
