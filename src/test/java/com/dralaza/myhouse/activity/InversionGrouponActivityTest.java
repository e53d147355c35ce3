/*
 * Robolectric tests of the reverse group-buy screens. They cover the public list with publishing,
 * joining and leaving; the publisher's own list and its detail actions; paging after a failed
 * refresh; and the backend's refusals. Screens are opened directly by Intent through open. The
 * private helpers read list rows, the number a screen dialled, and a stored group's status from
 * the shared Backend. The tests rely on seeded revGroupBuys rows (301, 302 and 303 among them) and
 * on helpers shared from GroupBuyActivityTest, PropertyTab and ShopScreens.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.GroupBuyActivityTest.awaitFinished;
import static com.dralaza.myhouse.activity.GroupBuyActivityTest.awaitText;
import static com.dralaza.myhouse.activity.GroupBuyActivityTest.finished;
import static com.dralaza.myhouse.activity.GroupBuyActivityTest.texts;
import static com.dralaza.myhouse.activity.GroupBuyActivityTest.type;
import static com.dralaza.myhouse.activity.PropertyTab.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

/** Reverse group buys: nothing in the app starts their two lists, so they run by Intent as the host runs them. */
@RunWith(RobolectricTestRunner.class)
public class InversionGrouponActivityTest {

	private static <T extends Activity> T open(Class<T> screen) {
		// The Intent carries no extras, so each screen starts without preset data.
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen), screen);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.in_list);
	}

	private static String dialled(Activity screen) {
		// This pops the next started activity and returns its data URI, for example
		// tel:13800000002 after a call button. If nothing was started, the null result makes this
		// throw NullPointerException.
		return Shadows.shadowOf(screen).getNextStartedActivity().getDataString();
	}

	private static int status(String revGroupBuyId) throws Exception {
		// optInt gives 0 when the found row has no status field.
		return Backend.shared().find("revGroupBuys", "revGroupBuyId", revGroupBuyId).optInt("status");
	}

	/** Fills and sends 发起反向团购 with an end date next year; answers that date. */
	private static String publish(InversionBugActivity form) {
		type(form, R.id.iv_groupName, "扫地机器人");
		type(form, R.id.iv_shopPrice, "2999");
		type(form, R.id.iv_groupprice, "2399");
		type(form, R.id.iv_renshu, "6");
		// The chosen end date is returned as the form shows it, so the test can compare it with
		// the stored endTime later.
		String end = GroupBuyActivityTest.nextYear(form, R.id.iv_time);
		form.findViewById(R.id.iv_signUp).performClick();
		return end;
	}

	private static void confirm(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// The click must first open an AlertDialog; its positive button is then pressed to
		// confirm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theListPublishingJoiningAndLeaving() throws Exception {
		Screens.logIn("13800000001", "123456");
		InversionGrouponActivity groups = open(InversionGrouponActivity.class);
		// Before publishing there are three seeded groups, and row 1 shows one participant.
		assertEquals("五常大米10斤,戴森吸尘器V12,家用净水器", ShopScreens.rows(list(groups), 3, R.id.grouponName));
		assertEquals("当前参与人数：1", PropertyTab.rowText(list(groups), 1, R.id.grouponNumber));
		groups.findViewById(R.id.p_btn).performClick();
		InversionBugActivity form = Screens.next(groups, InversionBugActivity.class);
		String end = publish(form);
		finished(groups, form);
		// After the form closes, the new group heads the list, making four rows.
		assertEquals("扫地机器人,五常大米10斤,戴森吸尘器V12,家用净水器", ShopScreens.rows(list(groups), 4, R.id.grouponName));
		JSONArray stored = Backend.shared().table("revGroupBuys");
		JSONObject added = stored.getJSONObject(stored.length() - 1);
		// The added group is the last row in the table. Its userId is 1, the logged-in user, and
		// its endTime is the picked date followed by 24:00:00.
		assertEquals("1 " + end + " 24:00:00", added.getString("userId") + " " + added.getString("endTime"));

		// Row 1 is now 五常大米10斤, because the newly published group took row 0.
		list(groups).performItemClick(null, 1, 1);
		InversionDetailActivity detail = Screens.next(groups, InversionDetailActivity.class);
		// Each awaitText in this test names the text the view showed before the request, and the
		// assertion after it reads the loaded text.
		awaitText(detail, R.id.ivd_fqr, "");
		assertEquals("五常大米10斤|发起人：小李|电商价格：￥120|团购价格：￥95|组团人数：20|暂无用户参与报名|我要报名", texts(detail,
				R.id.ivd_title, R.id.ivd_fqr, R.id.ivd_shopPrice, R.id.ivd_revGroupBuyPrice, R.id.ivd_revGroupBuyNum,
				R.id.join_name, R.id.signUpBtn));
		// Signing up adds user 1 as the only participant. Pressing the same button again cancels,
		// and the participant line falls back to the empty text.
		detail.findViewById(R.id.signUpBtn).performClick();
		awaitText(detail, R.id.signUpBtn, "我要报名");
		assertEquals("王大明(13800000001)|当前参与人数：1|取消报名", texts(detail, R.id.join_name, R.id.ivd_activityCount, R.id.signUpBtn));
		detail.findViewById(R.id.signUpBtn).performClick();
		awaitText(detail, R.id.signUpBtn, "取消报名");
		assertEquals("暂无用户参与报名", text(detail, R.id.join_name));
		detail.findViewById(R.id.wy_call).performClick();
		// The call button dials the publisher of this group, user 13800000002.
		assertEquals("tel:13800000002", dialled(detail));
	}

	@Test
	public void mineSharedParticipantsCalledClosedAndDeleted() throws Exception {
		Screens.logIn("13800000001", "123456");
		MyInversionGrouponActivity mine = open(MyInversionGrouponActivity.class);
		// User 1's own list holds the two groups they published, and the publish button is hidden
		// on this screen.
		assertEquals("戴森吸尘器V12,家用净水器", ShopScreens.rows(list(mine), 2, R.id.grouponName));
		assertEquals(View.GONE, mine.findViewById(R.id.p_btn).getVisibility());
		list(mine).performItemClick(null, 0, 0);
		MyInversionGroupDetailActivity detail = Screens.next(mine, MyInversionGroupDetailActivity.class);
		awaitText(detail, R.id.join_name, "");
		assertEquals("发起人：老王|李明(13800000002)|2030-12-31 24:00:00", texts(detail, R.id.ivd_fqr, R.id.join_name, R.id.ivd_endTime));
		// Tapping the participant line opens a centre dialog listing participants. Picking row 0
		// dials that participant.
		detail.findViewById(R.id.join_name).performClick();
		((ListView) detail.getCenterDialog().findViewById(R.id.dialogListview)).performItemClick(null, 0, 0);
		assertEquals("tel:13800000002", dialled(detail));
		detail.findViewById(R.id.wy_call).performClick();
		assertEquals("tel:13800000001", dialled(detail));
		detail.findViewById(R.id.right_btn).performClick();
		// The share button starts a chooser. The wrapped EXTRA_INTENT carries the group name, the
		// remark and the app link as one text.
		Intent share = Shadows.shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("戴森吸尘器V12\n备注：\n凑满十户找经销商谈价\nhttp://www.community-app.example/mycell/app",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// Confirming close ends the detail screen and stores status 3 for group 301.
		confirm(detail, R.id.closeBtn);
		awaitFinished(detail);
		assertEquals(3, status("301"));

		// Row 1 is group 303, already closed. Its close button reads 已关闭 and is disabled.
		list(mine).performItemClick(null, 1, 1);
		detail = Screens.next(mine, MyInversionGroupDetailActivity.class);
		awaitText(detail, R.id.closeBtn, "关闭团购");
		assertEquals("已关闭 false", text(detail, R.id.closeBtn) + " " + detail.findViewById(R.id.closeBtn).isEnabled());
		// Deleting also needs confirmation. It stores status 4 for 303, and the list drops to the
		// one remaining group.
		confirm(detail, R.id.deleteBtn);
		finished(mine, detail);
		assertEquals("戴森吸尘器V12", ShopScreens.rows(list(mine), 1, R.id.grouponName));
		assertEquals(4, status("303"));
	}

	@Test
	public void loadingMoreAfterAFailedRefreshShowsMineOnce() throws Exception {
		Screens.logIn("13800000001", "123456");
		MyInversionGrouponActivity mine = open(MyInversionGrouponActivity.class);
		ShopScreens.rows(list(mine), 2, R.id.grouponName);
		// failNext makes the next myList.do call answer HTTP 500 with an empty body, so the
		// pull-to-refresh ends in that error toast.
		Backend.shared().failNext("shop/revGroupBuyController/myList.do", 500, "");
		HomeActivity1Test.pull(mine.findViewById(R.id.mPullRefreshView), 400);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "服务器返回错误：500".equals(Screens.toast());
			}
		});
		// A new group for user 1 is stored after the failed refresh. Loading more must then show
		// it with the earlier rows, each exactly once: three rows.
		Backend.shared().table("revGroupBuys").put(new JSONObject().put("revGroupBuyId", "399").put("userId", "1")
				.put("revGroupBuyName", "空气炸锅").put("status", 1));
		PropertyTab.pullUp(mine.findViewById(R.id.mPullRefreshView), list(mine));
		assertEquals("空气炸锅,戴森吸尘器V12,家用净水器", ShopScreens.rows(list(mine), 3, R.id.grouponName));
	}

	@Test
	public void onlyOwnersPublishOpenOnesAreJoinedOnceAndOnlyThePublisherCloses() throws Exception {
		Screens.logIn("13800000002", "123456");
		// User 2 is not a certified owner. They see no publish button, and the backend refuses
		// their publish with the owners-only toast.
		assertEquals(View.GONE, open(InversionGrouponActivity.class).findViewById(R.id.p_btn).getVisibility());
		publish(open(InversionBugActivity.class));
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "只有本小区的认证业主才能发起反向团购".equals(Screens.toast());
			}
		});
		String shop = "shop/revActivityController/";
		// Each entry joins a request path, its parameters and the refusal message expected for it,
		// separated by |. The four cases are joining a closed group, joining twice, cancelling
		// without having joined, and closing by someone other than the publisher.
		GroupBuyActivityTest.refuses(shop + "add.do|revGroupBuyId=303&userId=1&activityPhone=1|该团购已关闭",
				shop + "add.do|revGroupBuyId=301&userId=2&activityPhone=1|您已报名该团购",
				shop + "cancel.do|revGroupBuyId=302&userId=1|您未报名该团购",
				"shop/revGroupBuyController/editStatus.do|revGroupBuyId=301&userId=2&status=4|只有发起人才能关闭或删除");
		// Nothing refused above changed the table: there are still four groups, and 301 stays open
		// at status 1.
		assertEquals(4, Backend.shared().table("revGroupBuys").length());
		assertEquals(1, status("301"));
	}
}
