/*
 * Stores strings and serialized objects as one file per key, in a fixed subdirectory of the app's
 * files dir. Writes go through putBytes, which puts a deadline in front of the bytes. Reads go
 * through getBytes, which drops and deletes entries past their deadline before the typed getters
 * decode what remains.
 */
package com.yf.driver.simplecache;

import android.content.Context;

import com.yf.driver.utils.AESUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * A small persistent key/value cache in the app's files dir. Each key is a file holding the
 * expiry time in ms (0 = never) followed by the value's bytes.
 */
public class ACache {

	private static ACache instance;

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getApplicationContext().getFilesDir(), "ACache");
		// Keeps one shared instance per directory; using the application context keeps the path
		// the same whichever context is passed in.
		if (instance == null || !instance.dir.equals(dir)) {
			instance = new ACache(dir);
		}
		return instance;
	}

	private File file(String key) {
		// Files are named by the key's 32-character MD5 hex, so any key string gives a valid file
		// name.
		return new File(dir, AESUtils.getMD5(key));
	}

	private synchronized void putBytes(String key, byte[] value, long deadline) {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeLong(deadline);
				out.write(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// An I/O failure is only printed, and the caller is not told.
			e.printStackTrace();
		}
	}

	/** The value's bytes, or null when absent or expired (an expired entry is removed). */
	private synchronized byte[] getBytes(String key) {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				long deadline = in.readLong();
				if (deadline != 0 && System.currentTimeMillis() > deadline) {
					in.close();
					f.delete();
					return null;
				}
				// Everything after the 8-byte deadline is the value.
				byte[] data = new byte[(int) f.length() - 8];
				in.readFully(data);
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void put(String key, String value, int saveTimeSeconds) {
		// 1000L keeps the product in long, since 3 000 000 s times 1000 would overflow an int.
		// Example: 3600 s stores now plus 3 600 000 ms. A value of 0 stores now, so the entry
		// expires as soon as the clock moves past it.
		putBytes(key, value.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis() + saveTimeSeconds * 1000L);
	}

	public void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// A deadline of 0 means the object never expires.
			putBytes(key, bytes.toByteArray(), 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		byte[] data = getBytes(key);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public Object getAsObject(String key) {
		byte[] data = getBytes(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including an unknown class, reads as an absent entry.
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		// True only if a file for the key existed and was deleted.
		return file(key).delete();
	}
}
