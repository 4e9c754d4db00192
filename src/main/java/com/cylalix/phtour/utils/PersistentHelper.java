/*
 * Stores and loads Serializable objects as Java-serialized files in the app's private file area,
 * one object per file name. init creates the single instance from a Context, and later init calls
 * keep the first Context. getInstance throws until init has run.
 */
package com.cylalix.phtour.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistentHelper {
	private static PersistentHelper sInstance;
	private Context context;

	private PersistentHelper(Context context) {
		this.context = context;
	}

	public static PersistentHelper getInstance() {
		if (sInstance == null) {
			throw new IllegalArgumentException("You must init it first!");
		}
		return sInstance;
	}

	public static PersistentHelper init(Context context) {
		if (sInstance == null) {
			sInstance = new PersistentHelper(context);
		}
		return sInstance;
	}

	/**
	 * 保存对象
	 * 
	 * @param ser
	 * @param file
	 * @return
	 */
	public synchronized boolean saveObject(Serializable ser, String file) {
		// Returns true only after writeObject and flush both succeed; MODE_PRIVATE replaces any
		// earlier content of the file rather than appending.
		boolean isSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close is wrapped on its own, so a stream left null by an earlier failure, or a
			// failing close, is swallowed and the other stream still gets closed.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

	/**
	 * 读取对象
	 * 
	 * @param file
	 * @return
	 */
	public Serializable readObject(String file) {
		// Returns null when the file is absent or cannot be read back; the up-front existence
		// check means a missing file raises no exception.
		if (!isExistDataCache(file)) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Serializable ser = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			ser = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {}
			try {
				fis.close();
			} catch (Exception e) {}
		}
		return ser;
	}

	/**
	 * 判断缓存是否存在
	 * 
	 * @param cachefile
	 * @return
	 */
	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = context.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}
	
	 /**
     * 删除Object
     * 
     * @param file
     */
    public synchronized void removeObject(String file) {
        if(isExistDataCache(file)){
            File data = context.getFileStreamPath(file);
            data.delete();
        }
    }
}
