/* Replacement for LitePal's Connector (LitePal is not served by any registry): opens or creates the
 * SQLite database of the given name and creates the table of every class that assets/litepal.xml
 * lists, one column per stored field. DataSupport works on the database opened last. */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

/**
 * Tables come from the classes listed in litepal.xml, with columns for their non-static,
 * non-transient fields of String, boxed or primitive number or boolean type. The database is
 * cached per application context and file path.
 */
public class Connector {

	private static SQLiteDatabase database;

	private static Context openedFor;

	private static String dbName;

	private static int version;

	private static List<String> classNames;

	public static synchronized SQLiteDatabase getDatabase(String name) {
		Context context = LitePalApplication.getContext();
		String fileName = name.endsWith(".db") ? name : name + ".db";
		if (database != null && database.isOpen() && openedFor == context
				&& database.getPath().equals(context.getDatabasePath(fileName).getPath())) {
			return database;
		}
		readLitePalXml(context);
		SQLiteDatabase db = context.openOrCreateDatabase(fileName, Context.MODE_PRIVATE, null);
		try {
			for (String className : classNames) {
				db.execSQL(createTableSql(Class.forName(className)));
			}
		} catch (ClassNotFoundException e) {
			db.close();
			throw new RuntimeException("litepal.xml names a missing class", e);
		}
		// LitePal compares the version in litepal.xml with the stored one and upgrades the tables
		// when it rises; here an existing table is never altered, and the version is only written
		// to a new database.
		if (db.getVersion() == 0) {
			db.setVersion(version);
		}
		database = db;
		openedFor = context;
		return db;
	}

	/**
	 * The database opened last, or the one litepal.xml names when none is open for this application.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (database == null || !database.isOpen() || openedFor != context) {
			readLitePalXml(context);
			return getDatabase(dbName);
		}
		return database;
	}

	public static String getTableName(Class<?> clazz) {
		return clazz.getSimpleName().toLowerCase(Locale.US);
	}

	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
						&& !field.isSynthetic() && getColumnType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static String getColumnType(Class<?> type) {
		if (type == String.class) {
			return "text";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "real";
		}
		return null;
	}

	private static String createTableSql(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("create table if not exists \"");
		sql.append(getTableName(clazz)).append("\" (id integer primary key autoincrement");
		for (Field field : getColumnFields(clazz)) {
			sql.append(", \"").append(field.getName()).append("\" ").append(getColumnType(field.getType()));
		}
		return sql.append(")").toString();
	}

	private static void readLitePalXml(Context context) {
		List<String> names = new ArrayList<String>();
		try {
			InputStream in = context.getAssets().open("litepal.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if ("dbname".equals(parser.getName())) {
						dbName = parser.getAttributeValue(null, "value");
					} else if ("version".equals(parser.getName())) {
						version = Integer.parseInt(parser.getAttributeValue(null, "value"));
					} else if ("mapping".equals(parser.getName())) {
						names.add(parser.getAttributeValue(null, "class"));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read assets/litepal.xml", e);
		}
		classNames = names;
	}
}
