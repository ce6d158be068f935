/*
 * Decodes a cached image file at full size into a Bitmap. A failed decode becomes an IOException,
 * so callers handle it like a read error.
 */
package com.valtezo.special.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * 把图片文件解码为位图
 */
public class BaseImageDecoder {

	public Bitmap decode(File file) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			throw new IOException("Image can't be decoded: " + file);
		}
		return bitmap;
	}
}
