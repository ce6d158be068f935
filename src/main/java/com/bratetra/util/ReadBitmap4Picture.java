/*
 * Finds the public DCIM directory on external storage and walks it depth-first. Every regular file
 * beneath it, whatever its type, is collected into one list.
 */
package com.bratetra.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadBitmap4Picture {
	public  String getPicturePath(){
		File path=getPictureFile();
		return path.getPath();
			
	}
	public File getPictureFile(){
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}
	public List<File> getAllPicture(){
		List<File> files=new ArrayList<File>();
		getPicture(getPictureFile(), files);
		return files;
	}
	private void getPicture(File path,List<File> files){
		if(path.exists()){
			if (path.isFile()) {
				files.add(path);
			}else{
				File[] files2=path.listFiles();
				// listFiles returns null when the directory can't be read, and that branch is then
				// skipped.
				if(files2==null)
					return;
				for(File file:files2)
					getPicture(file,files);
			}
		}
	}
}
