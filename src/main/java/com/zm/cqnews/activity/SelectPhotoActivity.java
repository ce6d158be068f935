/*
 * Offers camera, album or cancel and returns one picture file to the caller. When "manypage" is
 * above 0, it hands album picking to PhonePhotoActivity instead. The photo field carries the
 * target file from the click that launches the camera to onActivityResult, where the camera bitmap
 * is saved into it; for album picks the chosen image is copied into a new file there. A result
 * with the file's path and file Uri is sent only when that file exists, and cancelled or failed
 * picks leave the chooser open.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.zm.cqnews.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照或从相册选取。
 * 单张时图片存到 SD卡/cqnews_temp_photo/（文件名记在 AppContext 的 photo_img），返回 RESULT_OK，
 * 带 "photo_path"（文件路径）和 "phone_uri"（文件 Uri）；
 * 传入 "manypage"（还可选的张数）时从相册多选（PhonePhotoActivity），原样返回其结果 1003。
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult which launch is returning.
	 */
	private static final int CAMERA = 1;
	private static final int ALBUM = 2;
	private static final int MANY = 3;
	/**
	 * Number of images still allowed; 0 or an absent extra selects single-image mode.
	 */
	private int manypage;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_photo);
		manypage = getIntent().getIntExtra("manypage", 0);
		findViewById(R.id.select_photo_camera).setOnClickListener(this);
		findViewById(R.id.select_photo_album).setOnClickListener(this);
		findViewById(R.id.select_photo_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photo_camera:
			photo = newPhotoFile();
			// No mounted external storage: the toast has already been shown, and the camera is not
			// launched.
			if (photo == null) {
				return;
			}
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			break;
		case R.id.select_photo_album:
			if (manypage > 0) {
				Intent many = new Intent();
				many.setClassName(this, "com.zm.cqnews.activity.PhonePhotoActivity");
				many.putExtra("manypage", manypage);
				startActivityForResult(many, MANY);
			} else {
				Intent album = new Intent(Intent.ACTION_PICK);
				album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(album, ALBUM);
			}
			break;
		case R.id.select_photo_cancel:
			finish();
			break;
		}
	}

	/**
	 * SD卡/cqnews_temp_photo/ 下的新文件，没有SD卡时为 null
	 */
	private File newPhotoFile() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "cqnews_temp_photo");
		// Creates the folder if it is missing; the file itself is created only when data is
		// written to it.
		dir.mkdirs();
		// The name is the current time in milliseconds plus ".jpg", and it is also stored on the
		// application through setPhoto_img.
		String name = System.currentTimeMillis() + ".jpg";
		app.setPhoto_img(name);
		return new File(dir, name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A multi-pick result is handled apart: only code 1003 is passed on, with its data, and
		// any other code returns here and leaves this screen open.
		if (requestCode == MANY) {
			if (resultCode == 1003) {
				setResult(1003, data);
				finish();
			}
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera delivers a bitmap under the "data" extra, which is written into the file
		// chosen before launch.
		if (requestCode == CAMERA && data != null && data.getExtras() != null) {
			// 相机返回的照片
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap == null || !save(bitmap, photo)) {
				return;
			}
		} else if (requestCode == ALBUM && data != null && data.getData() != null) {
			// Album picks get a new file at result time, since no file was made when the album was
			// opened.
			photo = newPhotoFile();
			if (photo == null || !copy(data.getData(), photo)) {
				return;
			}
		}
		// Both branches reach this check; it keeps a result from being sent when nothing was
		// written to the file.
		if (photo != null && photo.exists()) {
			Intent it = new Intent();
			it.putExtra("photo_path", photo.getAbsolutePath());
			it.putExtra("phone_uri", Uri.fromFile(photo).toString());
			setResult(RESULT_OK, it);
			finish();
		}
	}

	private boolean save(Bitmap bitmap, File to) {
		try {
			OutputStream out = new FileOutputStream(to);
			// Writes JPEG at quality 100; any failure returns false, so the caller sends no
			// result.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Streams the picked content Uri into the file in 4096-byte chunks; the finally block closes
	 * any stream an exception left open and ignores errors from closing.
	 */
	private boolean copy(Uri uri, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(to);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
