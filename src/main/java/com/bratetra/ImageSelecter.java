/*
 * Shows a three-column grid of device pictures for the user to pick from, and returns the choice
 * to the activity that started it. getdata reads the files on a worker thread and posts them
 * through ImageHandler, which appends them to listimage and refreshes ImageSelecterAdapter on the
 * main thread. Cell 0 is a camera tile that launches a capture, and onActivityResult returns that
 * one photo. The other cells toggle entries in checkList, capped by maxSize together with the
 * "size" count from the caller. Both exits send the list as "filelist" with result code 10.
 */
package com.bratetra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetra.entity.UploadImage;
import com.bratetra.util.ReadBitmap4Picture;
import com.zm.cqnews.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageSelecter extends Activity {
	private GridView gridView;

	/**
	 * Backing list for the grid; the adapter keeps this same reference, so appending here and
	 * calling notifyDataSetChanged is enough to show new items.
	 */
	private List<UploadImage> listimage = new ArrayList<UploadImage>();
	private ImageSelecterAdapter adapter;
	private TextView apply_back;
	private TextView select_ok;
	/**
	 * Images the user has ticked, in tick order; this is what both exits send back as "filelist".
	 */
	private List<UploadImage> checkList = new ArrayList<UploadImage>();
	private ImageHandler handler;
	private Activity mActivity;
	/**
	 * Cap on the caller's existing pictures plus the ones ticked here.
	 */
	private int maxSize = 6;
	/**
	 * Number of pictures the caller already holds, read from the "size" extra; getExtras() must be
	 * non-null or onCreate throws.
	 */
	private int selectSize;

	private Button menue;
	/**
	 * Set by startPicActivity before the camera opens and read back in onActivityResult, so it
	 * must survive until the result arrives.
	 */
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageselecter);

		gridView = (GridView) findViewById(R.id.imageselecter_grid);
		selectSize = getIntent().getExtras().getInt("size");

		mActivity = this;

		apply_back = (TextView) findViewById(R.id.apply_back);
		apply_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		select_ok = (TextView) findViewById(R.id.select_ok);
		select_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent();
				Bundle bundle = new Bundle();
				// checkList is an ArrayList, which implements Serializable, so the cast holds.
				bundle.putSerializable("filelist", (Serializable) checkList);
				newIntent.putExtras(bundle);

				mActivity.setResult(10, newIntent);
				mActivity.finish();
			}
		});

		adapter = new ImageSelecterAdapter(this, listimage);
		gridView.setAdapter(adapter);

		// The handler is created on the main thread and before getdata runs, because the worker
		// thread reads this field when it finishes.
		handler = new ImageHandler();
		getdata();
	}

	public void getdata() {

		// The file scan runs off the main thread; the list is built locally and handed over in a
		// Message, so listimage is only touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ReadBitmap4Picture bitmap4Picture = new ReadBitmap4Picture();
				List<File> listFile = bitmap4Picture.getAllPicture();
				Log.i("TAg", listFile.toString());

				List<UploadImage> list = new ArrayList<UploadImage>();
				// Position 0 is the camera tile, so the pictures follow it.
				list.add(new UploadImage(null, new File("")));
				for (File file : listFile) {
					UploadImage image = new UploadImage(null, file);
					list.add(image);
				}
				Message msg = Message.obtain();
				msg.obj = list;

				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it, here
	 * the main thread. Each message appends to listimage, so a second getdata call would add the
	 * camera tile and the pictures again.
	 */
	public class ImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<UploadImage> list = (List<UploadImage>) msg.obj;
			listimage.addAll(list);

			adapter.notifyDataSetChanged();
		}

	}

	@SuppressLint("NewApi")
	public int getWindowWidth() {// 获取窗口宽度

		// The display width in pixels; getView divides it to size the square cells.
		return getWindowManager().getDefaultDisplay().getWidth();

	}

	/**
	 * Inserts an empty MediaStore row to get a content Uri, which the camera fills through
	 * EXTRA_OUTPUT; request code 100 is matched in onActivityResult.
	 */
	private void startPicActivity(Activity context) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		ContentValues values = new ContentValues();
		photoUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		context.startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode != RESULT_OK) {
				return;
			}
			// With no result intent, the Uri inserted in startPicActivity is kept and read below.
			if (data == null) {
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				}
			} else {
				// A data Uri in the result replaces the inserted one.
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				}
			}
		}
		// For request codes other than 100 the checks above are skipped, but a photoUri left by an
		// earlier startPicActivity call still leads to the query below.
		if (photoUri == null) {
			return;
		}
		String[] projection = { Media.DATA };
		// Resolves the content Uri to a file path through the DATA column of the first row.
		Cursor cursor = managedQuery(photoUri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
			cursor.moveToFirst();
			String picPath = cursor.getString(column_index);
			cursor.close();

			Intent newIntent = new Intent();
			Bundle bundle1 = new Bundle();
			// A camera result replaces whatever was ticked, so the caller gets exactly one file.
			checkList.clear();
			checkList.add(new UploadImage(null, new File(picPath)));
			bundle1.putSerializable("filelist", (Serializable) checkList);
			newIntent.putExtras(bundle1);

			mActivity.setResult(10, newIntent);
			mActivity.finish();
		}

	}

	public class ImageSelecterAdapter extends BaseAdapter {
		LayoutInflater inflater;

		List<UploadImage> listData;

		public ImageSelecterAdapter(Activity context, List<UploadImage> data) {

			inflater = LayoutInflater.from(context);
			listData = data;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder = null;
			if (convertView == null) {
				// Square cells sized from the display width minus 30 px, split three ways; for
				// example, a width of 1080 gives (1080 - 30) / 3 = 350 px.
				LayoutParams layoutParams = new LayoutParams((getWindowWidth() - 30) / 3, (getWindowWidth() - 30) / 3);
				convertView = inflater.inflate(R.layout.imageselecteritem, null);
				convertView.setLayoutParams(layoutParams);
				holder = new ImageHolder();
				holder.imageview = (ImageView) convertView.findViewById(R.id.item_image);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);

				convertView.setTag(holder);
			} else {

				holder = (ImageHolder) convertView.getTag();
			}

			try {
				// Position 0 always shows the camera tile, and its checkbox is hidden.
				if (position == 0) {
					holder.imageview.setImageResource(R.drawable.camera);
					holder.checkBox.setVisibility(View.GONE);
					holder.imageview.setScaleType(ScaleType.CENTER_INSIDE);
					// Listeners are set again on every bind because a recycled cell still has the
					// listener from its last position.
					holder.imageview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							startPicActivity(mActivity);
						}
					});
				} else {

					// Decoding takes two passes: the first reads only the bounds to choose a
					// sample size. The stream is opened again for the second pass because the
					// first read consumes it.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					FileInputStream boundsIn = new FileInputStream(listData.get(position).getmFile());
					try {
						BitmapFactory.decodeStream(boundsIn, null, options);
					} finally {
						closeQuietly(boundsIn);
					}
					options.inSampleSize = SelectedImageAdapter.getInsimpleSize(160, 120, options);
					options.inJustDecodeBounds = false;
					holder.checkBox.setVisibility(View.VISIBLE);

					FileInputStream decodeIn = new FileInputStream(listData.get(position).getmFile());
					Bitmap bitmap1;
					try {
						bitmap1 = BitmapFactory.decodeStream(decodeIn, null, options);
					} finally {
						closeQuietly(decodeIn);
					}

					holder.imageview.setScaleType(ScaleType.CENTER_CROP);

					// This empty listener replaces a camera listener left on a recycled view, so
					// tapping a picture does not open the camera.
					holder.imageview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					holder.imageview.setImageBitmap(bitmap1);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				holder.imageview.setImageDrawable(null);
				holder.imageview.setOnClickListener(null);
				holder.checkBox.setVisibility(View.GONE);
			}

			// The checkbox carries its UploadImage so the shared listener knows which item it
			// toggles; the lookup below uses indexOf and therefore UploadImage's equals.
			holder.checkBox.setTag(listData.get(position));

			if (checkList.indexOf(listData.get(position)) == -1) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);
			}

			// setChecked above may fire the listener left from an earlier binding. Because the tag
			// is already updated and the state matches checkList, that call neither adds nor
			// removes anything.
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						if (checkList.indexOf((UploadImage) buttonView.getTag()) == -1) {

							// With selectSize 2, ticking a fifth image finds a size of 4, and 4 +
							// 2 == 6, so it is refused. The revert re-enters this listener with
							// isChecked false, which only calls remove on an item that is absent.
							if (checkList.size() + selectSize == maxSize) {
								buttonView.setChecked(!isChecked);
								Toast.makeText(mActivity, "请不要在选择了", Toast.LENGTH_SHORT).show();
							} else {

								checkList.add((UploadImage) buttonView.getTag());
							}

						}
					} else {
						checkList.remove((UploadImage) buttonView.getTag());

					}
					// Done is enabled only while at least one image is ticked.
					if (checkList.size() > 0) {

						select_ok.setEnabled(true);
					} else {
						select_ok.setEnabled(false);
					}

				}
			});

			return convertView;
		}

		/**
		 * Close errors are only logged, so a decode that already succeeded still reaches the view.
		 */
		private void closeQuietly(FileInputStream in) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cached views for one cell, stored in the cell's tag so that recycled cells skip
	 * findViewById.
	 */
	public class ImageHolder {
		public ImageView imageview;
		public CheckBox checkBox;

	}
}
