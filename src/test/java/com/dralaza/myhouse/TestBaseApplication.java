package com.dralaza.myhouse;

import com.alipay.PayUtil;
import com.dralaza.myhouse.server.Backend;

/**
 * Robolectric's test application (it takes Test + the manifest's application class): starts the
 * backend stand-in once per JVM, points the app at it and gives every test the seed data and an
 * unpaid payment stand-in.
 */
public class TestBaseApplication extends BaseApplication {

	@Override
	public void onCreate() {
		try {
			Backend.shared().reset();
			PayUtil.setPayForTests(false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
