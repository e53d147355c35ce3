/*
 * Application class built on LitePal that keeps a static instance and a per-user database, and
 * performs reflection-based injection. onCreate stores the instance and sets the app folder under
 * external storage; initDatebase opens a database for the user and closes the old one if the user
 * changed. init walks a Finder's class hierarchy to fill @ViewInject and @StringInject fields and
 * bind @ListenerInject methods through SimpleListener. Id and resource lookups go through the
 * static instance, so onCreate must have run before any injection.
 */
package com.dt.base.frame;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.dt.base.util.AppConfig;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class DTBaseApplication extends LitePalApplication {

	private static DTBaseApplication dtApplication;

	private String userID = new String("");

	private SQLiteDatabase db;

	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static DTBaseApplication getInstance() {
		return dtApplication;
	}

	@Override
	public void onCreate() {
		// Must be set before init runs, because id and string lookups read it.
		dtApplication = this;

		String APP_FOLDER = new File(Environment.getExternalStorageDirectory(),
				"/dt/").getAbsolutePath();

		// 初始化目录
		AppConfig.setAppFolder(APP_FOLDER);
	}

	public void initDatebase(String userID) {
		// The old database is closed only when the user id changes; either way db is then reopened
		// for the given id.
		if (!this.userID.equals(userID) && db != null) {
			db.close();
			db = null;
		}

		this.userID = userID;
		db = Connector.getDatabase(userID);
	}

	// 反射实现View注解
	public static void init(Finder finder, Class<?> clasz) {

		Class<?> clazz = finder.getClass();

		// Walks from the runtime class upward and stops before clasz, so clasz must be an ancestor
		// of the finder's class. Subclass members are handled before inherited ones.
		while (clazz != clasz) {
			fieldInject(finder, clazz);
			methodInject(finder, clazz);
			clazz = clazz.getSuperclass();
		}
	}

	private static void fieldInject(Finder finder, Class<?> clazz) {
		Field[] fields = clazz.getDeclaredFields();

		if (fields == null || fields.length == 0)
			return;

		for (Field field : fields) {
			Annotation[] annotations = field.getAnnotations();

			// A field with both annotations gets both injections.
			for (Annotation annotation : annotations)
				if (annotation instanceof StringInject)
					initStringInject(finder, field, (StringInject) annotation);
				else if (annotation instanceof ViewInject)
					initViewInject(finder, field, (ViewInject) annotation);
		}
	}

	private static void methodInject(Finder finder, Class<?> clazz) {
		Method[] methods = clazz.getDeclaredMethods();

		if (methods == null || methods.length == 0)
			return;

		for (Method method : methods) {
			ListenerInject lintenerInject = method
					.getAnnotation(ListenerInject.class);

			if (lintenerInject != null) {

				int viewId = lintenerInject.viewId();

				// A viewId of 0 means look the id up by viewIdName. An unknown name yields 0, no
				// view is found, and setting the listener throws NullPointerException.
				if (viewId == 0)
					viewId = dtApplication
							.getResources()
							.getIdentifier(lintenerInject.viewIdName(), "id",
									dtApplication.getPackageName());

				View view = finder.findViewById(viewId);

				switch (lintenerInject.listenerType()) {
				case ON_CLICK:
					view.setOnClickListener(new SimpleListener(finder, method));
					break;
				case ON_LONG_CLICK:
					view.setOnLongClickListener(new SimpleListener(finder,
							method));
					break;
				// The item listener types need the view to be an AdapterView, or the cast throws.
				case ON_ITEM_CLICK:
					((AdapterView<?>) view)
							.setOnItemClickListener(new SimpleListener(finder,
									method));
					break;
				case ON_ITEM_LONG_CLICK:
					((AdapterView<?>) view)
							.setOnItemLongClickListener(new SimpleListener(
									finder, method));
					break;
				default:
					break;
				}
			}
		}
	}

	private static void initViewInject(Finder finder, Field field,
			ViewInject viewInject) {

		int viewId = viewInject.value();

		// -1 means use the field name as the id name, so a field named title looks up R.id.title.
		if (viewId == -1)
			viewId = dtApplication.getResources().getIdentifier(field.getName(),
					"id", dtApplication.getPackageName());

		try {
			field.setAccessible(true);

			// A missing view sets null; reflection failures are rethrown unchecked.
			field.set(finder, finder.findViewById(viewId));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void initStringInject(Finder finder, Field field,
			StringInject stringInject) {

		// Only String fields are filled; other field types are skipped silently, and failures are
		// printed.
		if (String.class.equals(field.getType())) {
			String stringValue = DTBaseApplication.getInstance().getResources()
					.getString(stringInject.value());

			try {
				field.setAccessible(true);

				field.set(finder, stringValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any object that can look up a child view by id, and the object that receives injected fields
	 * and listener calls.
	 */
	public static interface Finder {
		public <T extends View> T findViewById(int id);
	}
}
