/*
 * Checks for a newer app build in the background and offers it to the user. execute() runs
 * doInBackground on a worker thread, which POSTs the request parameters to the update URL and
 * returns the raw reply, or null on any failure. onPostExecute then runs on the main thread,
 * parses the JSON and compares the server's versionCode with the installed one. setContext must be
 * called before execute(), since onPostExecute reads the context, and that context must be able to
 * show a dialog, such as an Activity. The type field only decides whether an up-to-date result is
 * announced.
 */
package com.dralaza.myhouse.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @ClassName: Versionparse 
 * @Description: 检查新版本：向服务器查询最新版本，比当前版本新时提示下载
 */
public class Versionparse extends AsyncTask<String, Void, String> {

	private Context context;
	/**
	 * 1: 在“更多”中手动检查，已是最新版本时也给出提示
	 */
	private int type;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(DConfig.getUrl(DConfig.updateRequest)).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The RequestParam string is sent as UTF-8 bytes, matching the charset named in the
			// Content-Type header.
			out.write(new RequestParam().getParamString().getBytes("UTF-8"));
			out.close();

			// getInputStream throws for error status codes, so those replies reach the catch and
			// yield null, as a timeout does.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// Decoding the whole buffer only at the end keeps UTF-8 characters that straddle two
			// 1024-byte reads intact.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The answer is {status, message, result: {versionCode, versionName, url, content}}.
	 */
	@Override
	protected void onPostExecute(String content) {
		if (content == null) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(content);
			// A nonzero status ends the check silently, even for a manual check.
			if (jsonObj.optInt("status") != 0) {
				return;
			}
			JSONObject result = jsonObj.optJSONObject("result");
			// If result is absent, optJSONObject returns null and this line throws into the catch,
			// so nothing is shown.
			int versionCode = result.optInt("versionCode");
			String versionName = result.optString("versionName");
			final String url = result.optString("url");
			String desc = result.optString("content");

			// Example: a server versionCode of 12 against an installed 11 shows the dialog. 11
			// against 11, or a reply without versionCode (optInt gives 0), falls through to the
			// toast, which appears only when type is 1.
			int currentCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (versionCode > currentCode) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("发现新版本 " + versionName);
				builder.setMessage(desc);
				builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, DownloadService.class);
						intent.putExtra(DownloadService.EXTRA_URL, url);
						context.startService(intent);
					}
				});
				builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else if (type == 1) {
				Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
