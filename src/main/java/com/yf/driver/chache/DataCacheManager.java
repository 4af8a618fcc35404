package com.yf.driver.chache;

import com.yf.driver.utils.AESUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

/** A persistent key to bytes store: one file per key in the directory given to init. */
public class DataCacheManager {

	private File dir;

	public synchronized void init(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		this.dir = dir;
	}

	private File file(String key) throws IOException {
		if (dir == null) {
			throw new IOException("cache not initialised");
		}
		return new File(dir, AESUtils.getMD5(key));
	}

	public synchronized void put(String key, byte[] value) throws IOException {
		OutputStream out = new FileOutputStream(file(key));
		try {
			out.write(value);
		} finally {
			out.close();
		}
	}

	public void putStringValue(String key, String value) throws IOException {
		put(key, value.getBytes(StandardCharsets.UTF_8));
	}

	/** The stored bytes, or null when the key is absent. */
	public synchronized byte[] get(String key) throws IOException {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) f.length()];
		InputStream in = new FileInputStream(f);
		try {
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	/** The stored text turned into a T by T's String constructor; defaultValue when absent. */
	public <T> T getBaseDataTypeValue(String key, Class<T> type, T defaultValue) throws NoSuchMethodException,
			InstantiationException, IllegalAccessException, InvocationTargetException, IOException {
		byte[] data = get(key);
		if (data == null) {
			return defaultValue;
		}
		return type.getConstructor(String.class).newInstance(new String(data, StandardCharsets.UTF_8));
	}

	public synchronized void removeCache(String key) throws IOException {
		File f = file(key);
		if (f.exists() && !f.delete()) {
			throw new IOException("cannot delete " + f);
		}
	}

	public synchronized void clearCaches() throws IOException {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!f.delete()) {
					throw new IOException("cannot delete " + f);
				}
			}
		}
	}

	/** Detaches the store from its directory until init is called again. */
	public synchronized void close() throws IOException {
		dir = null;
	}
}
