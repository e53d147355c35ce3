/*
 * Keeps one process-wide folder path. Setting it creates the folder and any missing parents;
 * getAppFolder returns null until then.
 */
package com.dt.base.util;

import java.io.File;

public class AppConfig {

	private static String appFolder;

	public static void setAppFolder(String folder) {
		appFolder = folder;
		new File(folder).mkdirs();
	}

	public static String getAppFolder() {
		return appFolder;
	}
}
