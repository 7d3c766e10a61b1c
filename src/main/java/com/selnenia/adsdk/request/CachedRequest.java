/*
 * Adds a file cache and Handler delivery on top of BaseRequest. load can read the last stored
 * result for the cache key and post it at once, then starts the background fetch. The runner calls
 * execute, which delegates to the subclass's fetch, and onSuccess or onError posts the outcome to
 * the Handler and restarts the runner. setHandler and setCacheKey must be called before load,
 * since sendResult needs the handler and the cache file is chosen by the key.
 */
package com.selnenia.adsdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnenia.adsdk.AdSdkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;

public abstract class CachedRequest extends BaseRequest {
    private Handler handler;
    private String cacheKey = null;
    private boolean fromCache = false;
    public static final int isCache = 1;
    public static final int isNotCache = 0;
    private String cacheDir = null;
    Object cachedResult = null;
    
    public static final int NORMAL_CODE=0;
    public static final int ERROR_CODE=1;
    
    public int messageType;

    protected Context context;
    public CachedRequest(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posts one Message: what is the type given to setHandler, arg1 is NORMAL_CODE or ERROR_CODE,
     * and arg2 is isCache (1) for a value read from the file or isNotCache (0) for a fetched one.
     */
    private void sendResult(Object result, int resultCode,int isCache) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = messageType;
        msg.arg1=resultCode;
        msg.arg2=isCache;
        handler.sendMessage(msg);
    }

    @Override
    public Object execute(int requestId, Object... params) throws JSONException {
        return fetch(params);
    }
    public abstract Object fetch(Object... params) throws JSONException;

    @Override
    public void onSuccess(int requestId, Object... values) {
        // values[0] is the runner's success marker and values[1] is the object fetch returned; a
        // null result posts nothing but still restarts.
        Object result = values[1];
        if (result != null) {
            // Only when load was called with caching enabled is the fresh result saved, so it
            // becomes the cached value on the next load.
            if (fromCache) {
                writeCache(null, AdSdkUtil.getCacheFile(context, cacheKey)
                        .getAbsolutePath(), result);
            }
            sendResult(result, NORMAL_CODE,isNotCache);
        }
        // A new runner is made after every success or error because a finished runner's task
        // cannot be executed again.
        super.restart();
    }

    @Override
    public void onError(int requestId, String error) {
        sendResult(error, ERROR_CODE,isNotCache);
        super.restart();
    }

    public void setHandler(Handler handler,int messageType) {
        this.handler = handler;
        this.messageType=messageType;
    }

    protected void setCacheKey(String key) {
        cacheKey = key;
    }

    public boolean cacheEnabled = true;

    /**
	 * 获取缓存
	 * @param params
	 */
    public void load(boolean enableCache, Object... params) {
        fromCache = enableCache;
        // A cached value is posted before the fetch starts, so one load can give the handler two
        // NORMAL_CODE messages: first with arg2 1, then with arg2 0.
        if (enableCache) {
            cachedResult = readCache(null, AdSdkUtil.getCacheFile(context, cacheKey)
                    .getAbsolutePath());
            if (cachedResult != null){
            	sendResult(cachedResult, NORMAL_CODE,isCache);
            }
        }
        super.execute(params);
    }

    public static void writeCache(String cache_path, String cache_filename,Object o) {
		try {
			// A given cache_path is joined to the file name with exactly one slash; load and
			// onSuccess pass null and a full path.
			if (cache_path != null) {
				if (cache_path.endsWith("/")) {
					cache_filename = cache_path + cache_filename;
				} else {
					cache_filename = cache_path + "/" + cache_filename;
				}
			}	
			FileOutputStream fos = new FileOutputStream(cache_filename);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			try {
				oos.writeObject(o);
			} finally {
				oos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object readCache(String cache_path, String cache_filename) {

		Object obj = null;
		try {
			if (cache_path != null) {
				if (cache_path.endsWith("/")) {
					cache_filename = cache_path + cache_filename;
				} else {
					cache_filename = cache_path + "/" + cache_filename;
				}
			}
			File file = new File(cache_filename);
			// A missing file, or any read or deserialization error, yields null, which load treats
			// as no cache.
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(cache_filename);
				ObjectInputStream ois = null;
				try {
					ois = new ObjectInputStream(fis);
					obj = ois.readObject();
				} finally {
					// Closing the file stream also closes ois; if opening the object stream
					// fails, that error is caught below and null is returned.
					fis.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;

	}
}
