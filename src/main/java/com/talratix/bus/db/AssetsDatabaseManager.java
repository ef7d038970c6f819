/*
 * Places database files in the app's database directory, either from the APK assets or from a file
 * path, and downloads a database zip on a background thread. Asset copies write straight over the
 * target. Path copies write to a file with a _new name first, then call changeFileName to replace
 * the live file with it. Every copy deletes any existing output file first and reports success as
 * a boolean, while the download reports through a Handler message. mContext, set once by
 * getInstance, is used only to open assets.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talratix.bus.BusApplication;
import com.talratix.bus.newentity.DBConfigEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AssetsDatabaseManager {
	private static AssetsDatabaseManager mInstance = null;
	private Context mContext = null;

	public static AssetsDatabaseManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context);
		}
		return mInstance;
	}

	public boolean existAcCarsDB() {
		// Same path that AcCarsDBHelper's constructor opens.
		File databaseFile = BusApplication.getInstance().getDatabasePath(
				"ytcx_ac_cars.db");
		if (databaseFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean existDB() {
		File databaseFile = BusApplication.getInstance().getDatabasePath(
				"ytcx.db");
		if (databaseFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean copyAssetsToFilesystem(String assetsSrc) {
		boolean isSuc = false;
		File outDir = BusApplication.getInstance().getDatabasePath(assetsSrc)
				.getParentFile();
		File outFile = BusApplication.getInstance().getDatabasePath(assetsSrc);
		// The target is removed before copying, so a failed copy returns false with the earlier
		// database already gone from this path.
		if (outFile.exists()) {
			outFile.delete();
		}
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			outFile.createNewFile();
			is = mContext.getAssets().open(assetsSrc);
			os = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			is.close();
			os.close();
			isSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			isSuc = false;
		}
		return isSuc;
	}

	private AssetsDatabaseManager(Context context) {
		mContext = context;
	}

	public boolean copySDCardDBToFilesystem(String filePath) {
		boolean isSuc = false;
		// Only names the live file and its directory; the bytes go to ytcx_new.db first.
		String assetsSrc = "ytcx.db";
		File outDir = BusApplication.getInstance().getDatabasePath(assetsSrc)
				.getParentFile();
		File outFile = BusApplication.getInstance().getDatabasePath(
				"ytcx_new.db");
		if (outFile.exists()) {
			outFile.delete();
		}
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			outFile.createNewFile();
			is = new FileInputStream(filePath);
			os = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			is.close();
			os.close();
			// Runs only after both streams are closed, deleting ytcx.db and renaming the new copy
			// onto it; IOException and SecurityException give false, while other exceptions
			// propagate to the caller.
			changeFileName(assetsSrc, "ytcx_new.db");
			isSuc = true;
		} catch (IOException e) {
			isSuc = false;
			e.printStackTrace();
		} catch (SecurityException e) {
			isSuc = false;
			e.printStackTrace();
		}
		return isSuc;
	}

	public boolean copyAcCarsAssetsToFilesystem(String assetsSrc) {
		boolean isSuc = false;
		File outDir = BusApplication.getInstance()
				.getDatabasePath("ytcx_ac_cars.db").getParentFile();
		// The output name is fixed, so whichever asset assetsSrc names ends up as ytcx_ac_cars.db.
		File outFile = BusApplication.getInstance().getDatabasePath(
				"ytcx_ac_cars.db");
		if (outFile.exists()) {
			outFile.delete();
		}
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			outFile.createNewFile();
			is = mContext.getAssets().open(assetsSrc);
			os = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			is.close();
			os.close();
			isSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			isSuc = false;
		}
		return isSuc;
	}

	public boolean copyAcCarsSDCardDBToFilesystem(String filePath) {
		boolean isSuc = false;
		String assetsSrc = "ytcx_ac_cars.db";
		File outDir = BusApplication.getInstance()
				.getDatabasePath("ytcx_ac_cars.db").getParentFile();
		File outFile = BusApplication.getInstance().getDatabasePath(
				"ytcx_ac_cars_new.db");
		if (outFile.exists()) {
			outFile.delete();
		}
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			outFile.createNewFile();
			is = new FileInputStream(filePath);
			os = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			is.close();
			os.close();
			changeFileName(assetsSrc, "ytcx_ac_cars_new.db");
			isSuc = true;
		} catch (IOException e) {
			isSuc = false;
			e.printStackTrace();
		} catch (SecurityException e) {
			isSuc = false;
			e.printStackTrace();
		}
		return isSuc;
	}

	/**
	 * oldName is the name that survives: changeFileName("ytcx.db", "ytcx_new.db") deletes ytcx.db,
	 * then renames ytcx_new.db to ytcx.db.
	 */
	public void changeFileName(String oldName, String newName) {
		File outDir = BusApplication.getInstance().getDatabasePath(oldName);
		File outFile = BusApplication.getInstance().getDatabasePath(newName);
		if (outDir.exists()) {
			outDir.delete();
		}
		outFile.renameTo(outDir);
	}

	public void downloadDBFile(final DBConfigEntity dbConfigEntity,
			final Handler handler) {
		// Runs on a new thread, so the outcome reaches the Handler's thread: what 1 with the
		// entity as obj once the whole body is saved, what 0 on any exception.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String srogePath = BusApplication.getStrogePath();
				File srogePathFile = new File(srogePath);
				if (!srogePathFile.exists()) {
					srogePathFile.mkdirs();
				}
				// Any earlier db.zip in the storage path is deleted and replaced; the zip is not
				// unpacked here.
				String filepath = srogePath + File.separator + "db.zip";
				File file = new File(filepath);
				if (file.exists()) {
					file.delete();
				}
				try {
					URL url = new URL(dbConfigEntity.getData().getDbPath());
					// 得到连接对象
					URLConnection conn = url.openConnection();
					// Connecting waits up to 5 s and each read up to 10 s; the reported content
					// length is only printed, and the loop reads until end of stream.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					int length = conn.getContentLength();
					System.out.println("长度 :" + length);
					// 打开输入流
					InputStream is = conn.getInputStream();

					int len = 0;
					byte[] buffer = new byte[1024];
					OutputStream os = new FileOutputStream(file);
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					os.close();
					is.close();
					Message msg = handler.obtainMessage(1);
					msg.obj = dbConfigEntity;
					msg.sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

}
