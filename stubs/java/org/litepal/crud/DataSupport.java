/* Replacement for LitePal's DataSupport (LitePal is not served by any registry): stores an object's
 * fields as a row of its class's table and reads rows back into new objects, on the database that
 * Connector opened last. */
package org.litepal.crud;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.tablemanager.Connector;

/**
 * Connector.getColumnFields decides the columns both for the insert and for reading back. Rows are
 * mapped by column name into objects built with the class's no-argument constructor.
 */
public class DataSupport {

	public boolean save() {
		List<Field> fields = Connector.getColumnFields(getClass());
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) {
				columns.append(", ");
				marks.append(", ");
			}
			columns.append('"').append(fields.get(i).getName()).append('"');
			marks.append('?');
		}
		SQLiteStatement statement = Connector.getDatabase().compileStatement("insert into \""
				+ Connector.getTableName(getClass()) + "\" (" + columns + ") values (" + marks + ")");
		try {
			for (int i = 0; i < fields.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, fields.get(i).get(this));
			}
			// LitePal's save updates the row of an object that is already saved and records the
			// new id on it; this stub inserts a new row on every call and keeps no id.
			return statement.executeInsert() != -1;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			statement.close();
		}
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return find(modelClass, null, null);
	}

	/**
	 * conditions[0] is the where clause with ? marks, the rest are its arguments.
	 */
	public static Query where(String... conditions) {
		return new Query(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
	}

	public static class Query {

		private final String where;

		private final String[] args;

		private Query(String where, String[] args) {
			this.where = where;
			this.args = args;
		}

		public <T> List<T> find(Class<T> modelClass) {
			return DataSupport.find(modelClass, where, args);
		}
	}

	private static <T> List<T> find(Class<T> modelClass, String where, String[] args) {
		String sql = "select * from \"" + Connector.getTableName(modelClass) + "\""
				+ (where == null ? "" : " where " + where) + " order by id";
		Cursor cursor = Connector.getDatabase().rawQuery(sql, args);
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = Connector.getColumnFields(modelClass);
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T object = constructor.newInstance();
				for (Field field : fields) {
					setField(object, field, cursor, cursor.getColumnIndexOrThrow(field.getName()));
				}
				list.add(object);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static void setField(Object object, Field field, Cursor cursor, int index)
			throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(object, null);
			}
		} else if (type == String.class) {
			field.set(object, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(object, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(object, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(object, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			field.set(object, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(object, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(object, cursor.getFloat(index));
		} else {
			field.set(object, cursor.getDouble(index));
		}
	}
}
