/* Replacement for LitePal's LitePalApplication (LitePal is not served by any registry): keeps the
 * application context through which Connector reads assets/litepal.xml and opens the databases. */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context context;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		context = this;
	}

	public static Context getContext() {
		return context;
	}
}
