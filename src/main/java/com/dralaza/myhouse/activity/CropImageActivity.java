/*
 * Crops the image at the "PATH" extra to its centered square and shows it. OK writes the square as
 * a JPEG in the cache directory and returns its absolute path under "PATH" with RESULT_OK. Back
 * and cancel return RESULT_CANCELED without a file.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.utils.imgload.PictureUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取图片中间的正方形，存成 JPEG，把文件路径以 "PATH" 返回
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.crop_image)
	private ImageView crop_image;

	@ViewInject(R.id.okBtn)
	private Button okBtn;

	@ViewInject(R.id.cancelBtn)
	private Button cancelBtn;

	private Bitmap cropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		ViewUtils.inject(this);
		title.setText("裁剪图片");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		Bitmap bitmap = PictureUtil.getSmallBitmap(getIntent().getStringExtra("PATH"));
		// The side of the square is the shorter dimension, centered on the longer one. For
		// example, 800×600 gives size 600, x offset (800−600)/2 = 100 and y offset 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		cropBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		crop_image.setImageBitmap(cropBitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			// A timestamped name keeps repeated crops from overwriting each other.
			// BaseApplication.clearCache deletes these files along with the rest of the cache.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// Quality 100, the highest JPEG setting.
				cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Intent data = new Intent();
			data.putExtra("PATH", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.back_btn:
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
