package cn.ralralia.cqnewsnet.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Turns a saved image file into a bitmap (null when it is no image).
 */
public class BaseImageDecoder {

	public Bitmap decode(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
