package cn.ralralia.cqnewsnet.lib;

import android.content.Context;

import java.io.File;

/**
 * Places the image loader keeps its files.
 */
public class LibUtils {

	public static File getCacheDirectory(Context context) {
		File dir = new File(context.getCacheDir(), "ralralia_images");
		dir.mkdirs();
		return dir;
	}
}
