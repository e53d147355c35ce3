/*
 * Tests the property tab. For an owner, a fee ring shows the days left until the next due date.
 * The first six grid items open the owner screens in OWNER_SCREENS order, and items 6 to 8 open
 * CellNoticeActivity with a title and a NOTICE number from 1 to 3. A non-owner, or an owner whose
 * certification flag is empty, gets a toast instead of a screen, though non-owners can still open
 * notices. The last test finds the thread the screen starts for its grid and checks that it ends
 * after destroy.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class WuyeActivityTest {

	/**
	 * The order matches grid positions 0 to 5.
	 */
	private static final Class<?>[] OWNER_SCREENS = { WyManagerActivity.class, PreServiceActivity.class, WyFeeActivity.class,
			WyParkFeeActivity.class, WyggActivity.class, ComplaintsActivity.class };

	@Test
	public void feeRingCountsDownToTheNextDueDateAndTheGridOpensEachScreen() throws Exception {
		WuyeActivity wuye = Screens.ownerTab(MainActivity.TAB_WUYE, WuyeActivity.class);
		PropertyTab.awaitText(wuye, R.id.remainingNumberText);
		// ChronoUnit counts whole days from today; Math.max turns a due date already past into 0
		// instead of a negative count.
		long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 6, 30)));
		assertEquals("2026年物业费\n剩余" + days + "天", PropertyTab.text(wuye, R.id.remainingNumberText));
		assertEquals("2027-06-30", PropertyTab.text(wuye, R.id.jfTimeText));

		GridView grid = (GridView) wuye.findViewById(R.id.wuyeGridView);
		for (int i = 0; i < OWNER_SCREENS.length; i++) {
			grid.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start.
			assertEquals(OWNER_SCREENS[i].getName(), Shadows.shadowOf(wuye).getNextStartedActivity().getComponent().getClassName());
		}
		String[] notices = { "物业公告", "社区头条", "促销信息" };
		for (int i = 0; i < notices.length; i++) {
			grid.performItemClick(null, 6 + i, 6 + i);
			Intent intent = Shadows.shadowOf(wuye).getNextStartedActivity();
			assertEquals(CellNoticeActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(notices[i], intent.getStringExtra("title"));
			// Positions 6, 7 and 8 carry NOTICE 1, 2 and 3.
			assertEquals(i + 1, intent.getIntExtra("NOTICE", 0));
		}
	}

	@Test
	public void aNonOwnerIsToldSoOnTheOwnerItemsAndStillReadsTheNotices() throws Exception {
		Screens.logIn("13800000002", "123456");
		WuyeActivity wuye = Screens.tab(MainActivity.TAB_WUYE, WuyeActivity.class);
		// Clearing drops intents started before the clicks, so a null below means that click
		// started nothing.
		Shadows.shadowOf(wuye).clearNextStartedActivities();
		GridView grid = (GridView) wuye.findViewById(R.id.wuyeGridView);
		for (int i = 0; i < OWNER_SCREENS.length; i++) {
			grid.performItemClick(null, i, i);
			assertNull(Shadows.shadowOf(wuye).getNextStartedActivity());
			assertEquals("您还不是该小区的业主哦！", Screens.toast());
		}
		// Position 7 is a notice item, which non-owners may still open.
		grid.performItemClick(null, 7, 7);
		assertEquals(CellNoticeActivity.class.getName(), Shadows.shadowOf(wuye).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOwnerWithoutACertificationFlagIsToldSoOnTheOwnerItems() throws Exception {
		Screens.logIn("13800000001", "123456");
		// An empty flag makes the screen treat the user as a non-owner, even for the account the
		// first test uses as an owner.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DATA_MYHOUSE").setCertificationFlag("");
		WuyeActivity wuye = Screens.tab(MainActivity.TAB_WUYE, WuyeActivity.class);
		Shadows.shadowOf(wuye).clearNextStartedActivities();
		((GridView) wuye.findViewById(R.id.wuyeGridView)).performItemClick(null, 0, 0);
		assertNull(Shadows.shadowOf(wuye).getNextStartedActivity());
		assertEquals("您还不是该小区的业主哦！", Screens.toast());
	}

	/** The threads running the property screen's grid poller. */
	private static Set<Thread> pollers() {
		// Each live thread's stack is scanned, and a thread counts when any frame belongs to an
		// inner class of WuyeActivity (a class name after "$"). The set keeps a thread once even
		// when several frames match.
		Set<Thread> pollers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(WuyeActivity.class.getName() + "$")) {
					pollers.add(thread);
				}
			}
		}
		return pollers;
	}

	@Test
	public void theGridPollerEndsWithTheScreen() throws Exception {
		Screens.logIn("13800000001", "123456");
		// Threads already running are kept aside, so pollers left by earlier screens are not taken
		// for this one's.
		final Set<Thread> before = pollers();
		ActivityController<WuyeActivity> wuye = Robolectric.buildActivity(WuyeActivity.class).setup();
		final Set<Thread> started = new HashSet<Thread>();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// New threads are collected across polls until exactly one appears.
				started.addAll(pollers());
				started.removeAll(before);
				return started.size() == 1;
			}
		});
		wuye.destroy();
		Thread poller = started.iterator().next();
		// join waits at most 3000 ms; a thread still alive after that fails the test.
		poller.join(3000);
		assertFalse(poller.isAlive());
	}
}
