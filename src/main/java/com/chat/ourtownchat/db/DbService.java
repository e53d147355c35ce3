/*
 * Stores chat messages in one table of the application's current database and reads them back as
 * SocketMessage lists. Every query goes through getDb, which makes sure the table exists in
 * whatever database DTBaseApplication currently returns. The logged-in user's id from AccountUtil
 * filters the reads: getMessages returns one conversation, getConversations the newest message per
 * other person and getApplySocketMessages the applies. Each read keeps apply messages apart from
 * conversations, and deleteApplySocketMessage trims older applies per sender.
 */
package com.chat.ourtownchat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chat.ourtownchat.SocketMessage;
import com.chat.ourtownchat.util.AccountUtil;
import com.dt.base.frame.DTBaseApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages in the logged-in user's database (the one DTBaseApplication.initDatebase opens).
 */
public class DbService {

	private static final String TABLE = "socket_message";

	private static DbService instance;

	private Context context;
	/**
	 * The database the table was last created in; compared by identity, so a different database
	 * object gets its own CREATE.
	 */
	private SQLiteDatabase checkedDb;

	private DbService(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * One shared instance; each call refreshes context to the caller's application context.
	 */
	public static synchronized DbService getInstance(Context context) {
		if (instance == null) {
			instance = new DbService(context);
		} else {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		SQLiteDatabase db = DTBaseApplication.getInstance().getDb();
		// Runs CREATE TABLE IF NOT EXISTS once per database object rather than on every call.
		if (db != checkedDb) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
					+ "msg_id TEXT PRIMARY KEY, "
					+ "from_user_id TEXT, "
					+ "from_user_name TEXT, "
					+ "to_user_id TEXT, "
					+ "content TEXT, "
					+ "msg_type INTEGER, "
					+ "create_time INTEGER)");
			checkedDb = db;
		}
		return db;
	}

	/**
	 * Saves the message, replacing the one with the same id.
	 */
	public void saveSocketMessage(SocketMessage message) {
		ContentValues values = new ContentValues();
		values.put("msg_id", message.getId());
		values.put("from_user_id", message.getFromUserId());
		values.put("from_user_name", message.getFromUserName());
		values.put("to_user_id", message.getToUserId());
		values.put("content", message.getContent());
		values.put("msg_type", message.getType());
		values.put("create_time", message.getTime());
		// msg_id is the primary key, so a second save with the same id overwrites the row instead
		// of adding one.
		getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * For an apply message, deletes the earlier applies of the same sender to the same user, so
	 * that only the newest is kept.
	 */
	public void deleteApplySocketMessage(SocketMessage message) {
		if (message.getType() != SocketMessage.TYPE_APPLY) {
			return;
		}
		// Called before the new apply is saved, so after both steps only the newest row per sender
		// and recipient remains.
		getDb().delete(TABLE, "msg_type = ? AND from_user_id = ? AND to_user_id = ?",
				new String[] { String.valueOf(SocketMessage.TYPE_APPLY), message.getFromUserId(),
						message.getToUserId() });
	}

	/**
	 * The conversation between the logged-in user and otherUserId, oldest first.
	 */
	public List<SocketMessage> getMessages(String otherUserId) {
		String userId = AccountUtil.getUserId(context);
		// Both directions of the exchange, applies excluded, oldest first so the chat reads top to
		// bottom.
		Cursor cursor = getDb().query(TABLE, null,
				"msg_type <> ? AND ((from_user_id = ? AND to_user_id = ?) OR (from_user_id = ? AND to_user_id = ?))",
				new String[] { String.valueOf(SocketMessage.TYPE_APPLY), userId, otherUserId, otherUserId, userId },
				null, null, "create_time ASC");
		return readMessages(cursor);
	}

	/**
	 * The newest message of each conversation of the logged-in user, newest first.
	 */
	public List<SocketMessage> getConversations() {
		String userId = AccountUtil.getUserId(context);
		// Newest first, so the first message met for each other person is their latest.
		Cursor cursor = getDb().query(TABLE, null,
				"msg_type <> ? AND (from_user_id = ? OR to_user_id = ?)",
				new String[] { String.valueOf(SocketMessage.TYPE_APPLY), userId, userId },
				null, null, "create_time DESC");
		Map<String, SocketMessage> latest = new LinkedHashMap<String, SocketMessage>();
		for (SocketMessage message : readMessages(cursor)) {
			String other = userId.equals(message.getFromUserId()) ? message.getToUserId() : message.getFromUserId();
			// Rows A→me at 5, me→A at 3 and B→me at 4 are read as 5, 4, 3 and give A's at 5, then
			// B's at 4; the one at 3 is dropped.
			if (!latest.containsKey(other)) {
				latest.put(other, message);
			}
		}
		// LinkedHashMap keeps insertion order, so the result stays newest first.
		return new ArrayList<SocketMessage>(latest.values());
	}

	/**
	 * The apply messages sent to the logged-in user, newest first.
	 */
	public List<SocketMessage> getApplySocketMessages() {
		Cursor cursor = getDb().query(TABLE, null, "msg_type = ? AND to_user_id = ?",
				new String[] { String.valueOf(SocketMessage.TYPE_APPLY), AccountUtil.getUserId(context) },
				null, null, "create_time DESC");
		return readMessages(cursor);
	}

	private List<SocketMessage> readMessages(Cursor cursor) {
		List<SocketMessage> list = new ArrayList<SocketMessage>();
		// The cursor starts before the first row, so moveToNext visits every row; an empty result
		// gives an empty list.
		while (cursor.moveToNext()) {
			SocketMessage message = new SocketMessage();
			message.setId(cursor.getString(cursor.getColumnIndex("msg_id")));
			message.setFromUserId(cursor.getString(cursor.getColumnIndex("from_user_id")));
			message.setFromUserName(cursor.getString(cursor.getColumnIndex("from_user_name")));
			message.setToUserId(cursor.getString(cursor.getColumnIndex("to_user_id")));
			message.setContent(cursor.getString(cursor.getColumnIndex("content")));
			message.setType(cursor.getInt(cursor.getColumnIndex("msg_type")));
			message.setTime(cursor.getLong(cursor.getColumnIndex("create_time")));
			list.add(message);
		}
		// Each read closes the cursor it was given once all rows are copied.
		cursor.close();
		return list;
	}
}
