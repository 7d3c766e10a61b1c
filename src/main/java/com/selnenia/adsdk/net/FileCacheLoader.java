package com.selnenia.adsdk.net;

/**
 * Loads objects kept as files in a cache folder: a key names a file in getCacheDir(), and
 * subclasses read it in loadFromFile.
 */
public abstract class FileCacheLoader {

	/**
	 * The sizes a subclass decodes for (width and height, and the largest width and height); the
	 * file cache itself does not use them.
	 */
	public FileCacheLoader(int width, int height, int maxWidth, int maxHeight) {
	}

	/** The cached object for key, or null when its file is missing or unreadable. */
	public Object load(String key) {
		return loadFromFile(getCacheDir() + key);
	}

	/** Reads the object from the file at path. */
	protected abstract Object loadFromFile(String path);

	/** The cache folder, ending with "/". */
	public abstract String getCacheDir();
}
