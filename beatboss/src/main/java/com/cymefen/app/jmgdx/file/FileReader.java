package com.cymefen.app.jmgdx.file;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileReader {
	private static FileReader mResolve;
	private Activity activity = null;

	public static FileReader getInstance() {
		if (mResolve == null)
			mResolve = new FileReader();
		return mResolve;
	}

	private FileReader() {

	}

	public void setNative(Activity activity) {
		this.activity = activity;
		setAssetsPath(this.activity.getPackageResourcePath());
	}

	public void disposeJNI() {
		diposeNative();
	}

	public byte[] resLoading(FileTable ft){
		if(ft == null){
			return null;
		}
		return resLoading(ft.getClass().getSimpleName(),ft.getIndex());
	}
	
	/** 按顺序索引文件分割文件资源 */
	public byte[] resLoading(String fileName, int num) {
		if (fileName == null || "".equals(fileName))
			return null;
		if (fileName.contains(".")) {
			if (fileName.lastIndexOf(".") == fileName.length() - 1)
				return null;
		} else {
			fileName += ".jmc";
		}
		String resName = "assets/" + fileName;
		// 由本地代码给出该资源的偏移与长度
		int[] mFileParameter = loadImage(resName, num);
		if (mFileParameter == null)
			return null;
		int position = mFileParameter[0];
		int len = mFileParameter[1];

		InputStream in = null;
		try {
			in = activity.getAssets().open(fileName);
		} catch (IOException e) {
			in = null;
			e.printStackTrace();
		}

		if (in == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
		byte[] buff = new byte[1024];
		int k = 0;
		int index = 0;
		try {
			in.skip(position);
			while ((k = in.read(buff)) != -1) {
				if (index >= len)
					break;
				// 只保留到 len 为止的数据
				if (index + k <= len) {
					bytes.write(buff, 0, k);
					index += k;
				} else {
					bytes.write(buff, 0, len - index);
					index = len;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = bytes.toByteArray();
		try {
			bytes.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}

	private native void diposeNative();

	private native int[] loadImage(String resName, int index);

	private native void setAssetsPath(String assetsPath);

	static {
		System.loadLibrary("assetsreader");
	}
}
