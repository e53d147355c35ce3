package com.dralaza.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dralaza.myhouse.activity.CitySelectActivity;
import com.dralaza.myhouse.activity.LoginActivity;
import com.dralaza.myhouse.activity.MainActivity;
import com.telretec.myhouse.R;

/** Test helper: moves through the app's screens as the system would start them. */
public final class Screens {

	public interface Condition {
		boolean met() throws Exception;
	}

	private Screens() {
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static <T extends Activity> T open(Intent intent, Class<T> screen) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that `from` started last, opened as the system would open it. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(intent, screen);
	}

	/** Runs the main looper until the condition holds (answers from the backend arrive on it). */
	public static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.met()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Logs in through the login screen; answers the login screen, which has started the city screen. */
	public static LoginActivity logIn(String phone, String password) throws Exception {
		final LoginActivity login = open(new Intent(), LoginActivity.class);
		((TextView) login.findViewById(R.id.loginName)).setText(phone);
		((TextView) login.findViewById(R.id.loginPsw)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		await(new Condition() {
			public boolean met() {
				return login.isFinishing();
			}
		});
		assertEquals(CitySelectActivity.class.getName(), Shadows.shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
		return login;
	}

	/** Logs in as the seeded owner of community 11 and opens MainActivity's tab of that tag, as its TabHost would. */
	public static <T extends Activity> T ownerTab(String tag, Class<T> screen) throws Exception {
		logIn("13800000001", "123456");
		return tab(tag, screen);
	}

	/** Opens MainActivity and its tab of that tag from the Intent its TabSpec holds. */
	public static <T extends Activity> T tab(String tag, Class<T> screen) {
		open(new Intent(), MainActivity.class);
		Intent intent = Shadows.shadowOf(Shadows.shadowOf(MainActivity.tabHost).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(intent, screen);
	}

	/** The text of the last toast, plain or in the app's error layout. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		for (int id : new int[] { R.id.error_msg, R.id.lodingTxt }) {
			if (view != null && view.findViewById(id) != null) {
				return ((TextView) view.findViewById(id)).getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
