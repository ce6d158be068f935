/*
 * Pairs a picked image's Bitmap with its File, so that a list of them can travel in an Intent as a
 * Serializable extra, which is how the post screen reads the picker's filelist.
 */
package com.bratetra.entity;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class UploadImage implements Serializable {

	private Bitmap mBitmap;
	private File mFile;

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public File getmFile() {
		return mFile;
	}

	public void setmFile(File mFile) {
		this.mFile = mFile;
	}
	public UploadImage(Bitmap mBitmap, File mFile) {
		super();
		this.mBitmap = mBitmap;
		this.mFile = mFile;
	}

	/**
	 * 判断两张图片是否为同一图片（比较文件名）
	 */
	@Override
	public boolean equals(Object o) {
		// Two images are equal when their files share a name, whatever the directory or bitmap;
		// both must have a file set.
		if (o instanceof UploadImage) {
			File f = ((UploadImage) o).getmFile();
			return f.getName().equals(getmFile().getName());
		}
		return false;
	}

}
