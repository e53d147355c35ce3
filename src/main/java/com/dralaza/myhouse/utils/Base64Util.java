/*
 * Reads a whole file into memory and returns its bytes as one line of Base64, or null on a read
 * error.
 */
package com.dralaza.myhouse.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64Util {

	/** 文件内容的 Base64（不换行），读取失败返回 null */
	public static String encodeBase64File(String path) {
		File file = new File(path);
		// The buffer is sized from the file length at call time. The loop reads until the buffer
		// is full or the stream ends, and only the bytes actually read are encoded, so a file that
		// shrank gives a shorter result.
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int offset = 0;
			while (offset < buffer.length) {
				int read = in.read(buffer, offset, buffer.length - offset);
				if (read < 0) {
					break;
				}
				offset += read;
			}
			return Base64.encodeToString(buffer, 0, offset, Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing in finally releases the stream on success and on failure.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
