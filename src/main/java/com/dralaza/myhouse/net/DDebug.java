/*
 * Provides static logging helpers that, only while debug is true, send each message to logcat
 * under one tag and append it to a text file on external storage. Each helper checks the flag
 * first. writeToFile does the file part and can also be called directly, without the flag.
 */
package com.dralaza.myhouse.net;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DDebug {
	public final static String logFileTag = "telretec";
	/**
	 * 是否需要打印日志
	 */
	public static boolean debug = false;
	private static DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Prefixing with "" turns a null msg into the text "null" before it reaches Log.
	 */
	public static void logi(String msg) {
		if (debug) {
			Log.i(logFileTag, "" + msg);
			writeToFile(msg);
		}
	}

	public static void logd(String msg) {
		if (debug) {
			Log.d(logFileTag, "" + msg);
			writeToFile(msg);
		}
	}

	public static void loge(String msg) {
		if (debug) {
			Log.e(logFileTag, "" + msg);
			writeToFile(msg);
		}
	}

	public static void logw(String msg) {
		if (debug) {
			Log.w(logFileTag, "" + msg);
			writeToFile(msg);
		}

	}

	/**
	 * Each entry gets two timestamps: the locale string first, then the yyyy-MM-dd HH:mm:ss form,
	 * then the message. It ends with two newlines, so entries are separated by a blank line.
	 */
	public static void writeToFile(String msg) {
		String sdStatus = Environment.getExternalStorageState();
		// When external storage is not mounted, the message is dropped without writing anything.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
		} else {
			try {
				String sTime = formatter.format(new Date());
				String msgSend = sTime + ": " + msg + "\n";
				String fileName = "/sdcard/" + logFileTag + "log" + ".txt";
				File file = new File(fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				Date   currentTime=new   Date(); 
				String   sTimes=currentTime.toLocaleString();     
				msgSend = sTimes+":  "+msgSend+ "\n";
				// The stream opens in append mode, so earlier entries are kept. Try-with-resources
				// closes the writer even if write throws.
				try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(fileName, true)))) {
					out.write(msgSend.toCharArray());
					out.flush();
				}
			} catch (Exception e) {
				// Any I/O failure is only printed, so logging never throws to the caller.
				e.printStackTrace();
			}
		}
	}

}
