package com.dralaza.myhouse.utils.imgload;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dralaza.myhouse.activity.DetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture picking for the post grids. The grid's list holds one map per cell with the picture's
 * file path under "url" and its Base64 text under "bitmap"; the cell whose url is null adds a
 * picture. Request codes: 2 camera, 3 gallery.
 */
public class DoPicCapUtil {

	/** 最多可选图片数 */
	public static final int MAX_PIC = 9;

	/**
	 * Opens the camera (MENUSTATE 2, writing to out) or the gallery (MENUSTATE 3) chosen in
	 * HotMenuActivity.
	 */
	public static void openCapture(Intent data, Activity activity, Uri out) {
		int menuState = data.getIntExtra("MENUSTATE", 0);
		if (menuState == 2) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
			activity.startActivityForResult(intent, 2);
		} else if (menuState == 3) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 3);
		}
	}

	/**
	 * File path of the picture the gallery returned, or null when it returned none.
	 */
	public static String doPicture(Intent data, Activity activity) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * MENUSTATE 5 removes the picture at pos (and brings the add cell back when the grid was
	 * full); 6 shows the pictures in DetailActivity, starting at pos.
	 */
	public static List<Map<String, Object>> lookDeletePic(Intent data, Activity activity, int pos,
			List<Map<String, Object>> list) {
		int menuState = data.getIntExtra("MENUSTATE", 0);
		if (menuState == 5) {
			list.remove(pos);
			if (list.get(list.size() - 1).get("url") != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("url", null);
				list.add(map);
			}
		} else if (menuState == 6) {
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				String url = (String) list.get(i).get("url");
				if (url != null) {
					urls.add("file://" + url);
				}
			}
			Intent intent = new Intent(activity, DetailActivity.class);
			intent.putExtra(DetailActivity.MODEL, urls.toArray(new String[urls.size()]));
			intent.putExtra(DetailActivity.CURRENT_INDEX, pos);
			activity.startActivity(intent);
		}
		return list;
	}

	/**
	 * Puts the picture (path and Base64 text) into the add cell at pos, follows it with a new add
	 * cell while the grid has room, and returns bitmapStrs refilled with the texts of the grid's
	 * pictures in order.
	 */
	public static List<String> addData(String path, String bitmapStr, List<Map<String, Object>> list,
			int pos, List<String> bitmapStrs) {
		list.get(pos).put("url", path);
		list.get(pos).put("bitmap", bitmapStr);
		if (list.get(list.size() - 1).get("url") != null && list.size() < MAX_PIC) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("url", null);
			list.add(map);
		}
		bitmapStrs.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("url") != null) {
				bitmapStrs.add((String) list.get(i).get("bitmap"));
			}
		}
		return bitmapStrs;
	}

	/**
	 * Deletes a temporary picture file once it is no longer needed.
	 */
	public static void deleteTemp(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
