/*
 * Loads cached image files as downscaled bitmaps for FileCacheLoader and picks the cache directory
 * by Android version. loadFromFile delegates to loadBitmap.
 */
package com.selnenia.adsdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.selnenia.adsdk.AppConfig;

import java.io.File;

public class BitmapLoader extends FileCacheLoader {
	private final int maxBytes;

	public BitmapLoader(int width, int height) {
		super(width, height, width, height);
		
		// Files up to 200 KB decode at full size. Larger files are sampled down by the integer
		// ratio of file size to this limit.
		maxBytes = 200 * 1024;
	}
	
	@Override
	protected Object loadFromFile(String path) {
		return this.loadBitmap(path);
	}
	
	protected Bitmap loadBitmap(String path){
		Bitmap bitmap=null;
		File f = new File(path);
		// A file that does not exist yields null rather than an exception.
		if(f.exists()){
			long size =f.length();
			int scale =1;
			if(size>maxBytes){
				// For example, a 900 KB file gives 921600 / 204800 = 4 after integer division, so
				// about every fourth pixel per side is kept. A 350 KB file gives 1, which means no
				// reduction.
				scale =(int)( size/maxBytes);
			}	
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = scale;
			bitmap= BitmapFactory.decodeFile(path,opts);
		}
		
		return bitmap;	
	}

	@Override
	public String getCacheDir(){
		String dirName="";
	
		// Below Honeycomb the app's internal cache directory is used, reached through the context
		// AppConfig holds statically. From Honeycomb on, external storage is used.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			AppConfig.getInstance();
			dirName = AppConfig.context.getCacheDir().getPath() + "/adSdk/cache/";
		  }else{
			  dirName=Environment.getExternalStorageDirectory().getAbsolutePath()+ "/adSdk/cache/"; 
		  }

		return dirName;
	}
}
