/*
 * Lets the user tick up to max photos in a grid of all pictures found by ReadBitmap4Picture, with
 * 9 as the default when "manypage" is absent. Ticked file paths collect in the static
 * selectedImage list, which the caller reads after the OK button finishes with result code 1003.
 * The list is emptied on each onCreate, so earlier picks do not carry over. The back button
 * finishes without setting that code.
 */
package com.zm.cqnews.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratetra.SelectedImageAdapter;
import com.bratetra.util.ReadBitmap4Picture;
import com.zm.cqnews.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册多选图片（最多 manypage 张）：选中的路径放在 selectedImage，以结果码 1003 返回
 */
public class PhonePhotoActivity extends BaseActivity {
	/**
	 * Static, so it outlives this activity and the caller can read it after this screen finishes;
	 * it holds paths in the order they were ticked.
	 */
	public static List<String> selectedImage = new ArrayList<String>();
	private List<File> pictures;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_photo);
		max = getIntent().getIntExtra("manypage", 9);
		selectedImage.clear();
		pictures = new ReadBitmap4Picture().getAllPicture();
		((GridView) findViewById(R.id.phone_photo_grid)).setAdapter(new PhotoAdapter());
		findViewById(R.id.phone_photo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.phone_photo_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No data intent is attached; the selection travels only through selectedImage.
				setResult(1003);
				finish();
			}
		});
	}

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(PhonePhotoActivity.this).inflate(R.layout.imageselecteritem, null);
			}
			// The path is captured as final, so the checkbox listener acts on this row's picture
			// even after the view is recycled.
			final String path = pictures.get(position).getPath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size, which the sample size calculation needs
			// before the real, downscaled decode for a 160 by 120 thumbnail.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = SelectedImageAdapter.getInsimpleSize(160, 120, options);
			options.inJustDecodeBounds = false;
			((ImageView) view.findViewById(R.id.item_image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
			CheckBox check = (CheckBox) view.findViewById(R.id.item_check);
			// Detaching the old listener first stops setChecked on a recycled row from firing the
			// previous row's listener and changing its selection.
			check.setOnCheckedChangeListener(null);
			check.setChecked(selectedImage.contains(path));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!isChecked) {
						selectedImage.remove(path);
					} else if (selectedImage.size() >= max) {
						buttonView.setChecked(false);
						Toast.makeText(PhonePhotoActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
					} else {
						selectedImage.add(path);
					}
				}
			});
			return view;
		}
	}
}
