/*
 * Feeds a grid with thumbnails of the files in fileList, each with an icon that removes its file.
 * While there are fewer than 6 files, an extra last cell opens ImageSelecter with the current
 * count as "size" and request code SELECTIMAGE. getInsimpleSize picks the subsampling factor for
 * thumbnails here and in ImageSelecter.
 */
package com.bratetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class SelectedImageAdapter extends BaseAdapter {
	public static final int SELECTIMAGE = 1;
	private List<File> fileList;
	/**
	 * A reference to itself, so the click listeners can refresh the grid.
	 */
	private SelectedImageAdapter adapter;
	private Activity mContext;
	private LayoutInflater inflater;

	public SelectedImageAdapter(List<File> filelist, Activity context) {
		this.fileList = filelist;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		adapter = this;
	}

	@Override
	public int getCount() {
		// Three files give four cells, the last being the add tile; at six files there is no add
		// tile.
		return fileList.size() < 6 ? fileList.size() + 1 : fileList.size();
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
		// A fresh view is inflated on every call and convertView is ignored, so no listener or tag
		// carries over from another position.
		View view = inflater.inflate(R.layout.shareimg_item, null);
		final ImageView imageview = (ImageView) view
				.findViewById(R.id.shareimg_item_img);
		TextView textView = (TextView) view.findViewById(R.id.shareimg_item_icon);
		imageview.setTag(position);

		if (position == fileList.size()) {
			imageview.setImageResource(R.drawable.tianjiatupian);
			textView.setVisibility(View.GONE);
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,ImageSelecter.class);
					Bundle bundle=new Bundle();
					bundle.putInt("size", fileList.size());
					intent.putExtras(bundle);
					mContext.startActivityForResult(intent , SELECTIMAGE);

				}
			});

		} else {

			try {
				textView.setTag(position);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the position when the cell was bound; removing a file
						// shifts the later indexes down, and notifyDataSetChanged rebinds them
						// with new tags.
						fileList.remove(Integer.parseInt(v.getTag().toString()));
						adapter.notifyDataSetChanged();
					}
				});
				File file = fileList.get(position);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				FileInputStream in = new FileInputStream(file);
				try {
					BitmapFactory.decodeStream(in, null,
							options);
				} finally {
					in.close();
				}
				options.inSampleSize = getInsimpleSize(320, 480, options);
				options.inJustDecodeBounds = false;

				Bitmap bitmap;
				in = new FileInputStream(file);
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}

				imageview.setImageBitmap(bitmap);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return view;
	}

	/**
	 * Returns 0 or an even number. A 1280x960 image with a 160x120 target halves the width to 640,
	 * 320, 160, 80 and 40, and the height to 480, 240 and 120, returning 8. When both halves
	 * already fit, it returns 0, which BitmapFactory treats as no subsampling.
	 */
	public static int getInsimpleSize(int reqWidth, int reqHeight,
			BitmapFactory.Options options) {
		int insimpleSize = 0;
		int width = options.outWidth;
		int height = options.outHeight;
		if (width / 2 > reqWidth || height / 2 > reqHeight) {
			// Height is only halved once the width fits
			while (true) {
				width = width / 2;
				if (width <= reqWidth) {
					height = height / 2;
					if (height <= reqHeight) {
						break;
					}
				}
				insimpleSize += 2;
			}
		}
		Log.i("insimpleSize", insimpleSize + "");
		return insimpleSize;
	}
}
