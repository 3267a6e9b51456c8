/*
 * Static helpers for the app's files on external storage: when the class loads, its static block
 * builds a fixed folder tree under the storage root. The methods then save, find, load and delete
 * album images by numeric id, copy picked or recorded files, install the bundled database, and
 * measure, format and encrypt data. Image lookups build paths by appending an id to albumPath,
 * optionally prefixed by "small", so a thumbnail and a full image share one id. Many helpers catch
 * failures and return an empty value or a fallback path instead of throwing. The string and file
 * ciphers derive their AES keys from a seed through generateAesKey, so decrypting needs the same
 * seed.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import crypto.file.util.FileCipher;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The class is final and every member is static, so it is used without instances; its bitmap
 * decoding for the special id goes through the monitoring library's BitmapFactory wrapper.
 */
@NBSInstrumented
public final class CtxStorageUtils {
	/**
	 * Slashes at both ends let the path fields append it straight to the storage root and then add
	 * subfolder names without another separator; the format fields are filled with String.format,
	 * one %s for the user path and two for the IM paths.
	 */
	public static final String ctxDirName = "/CTX/";

	// 应用程序根目录
	public static final String ctxRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName;
	// 相册存储路径
	public static final String albumPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "album/";

	// 每个用户根目录
	public static final String ctxUserPathFormat = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "%s";

	// IM图片路径
	public static final String imagesPathFormat = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "%s/%s/images/";
	// IM视频路径
	public static final String videosPathFormat = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "%s/%s/videos/";
	// IM语音路径
	public static final String voicePathFormat = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "%s/%s/voice/";
	// 附件路径
	public static final String attachmentPathFormat = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "%s/attachmen/";

	// wxservice目录
	public static final String wxservicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "wxservice/";
	// wxnews目录
	public static final String wxnewsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "wxnews/";
	// mmtf目录
	public static final String mmtfPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "mmtf/";

	// 日志目录
	public static final String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ctxDirName + "LOG/";

	public static final String csairDirName = "/csair_ecloud/";

	// 加密key
	public static final String secretKey = "YOUR_SECRET_KEY";

	static {
		// This block runs once, on first use of the class, so the root, album, wxservice, wxnews
		// and mmtf folders exist before any method writes there; mkdirs also creates missing
		// parents, while log and per-user folders are not made here.
		File rootfile = new File(ctxRootPath);
		if (!rootfile.exists())
			rootfile.mkdirs();
		// A ".nomedia" file makes the Android media scanner skip the tree; createNewFile just
		// returns false when it already exists.
		try {
			// 相册不被System扫描
			new File(rootfile, ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File file = new File(albumPath);
		if (!file.exists())
			file.mkdirs();

		File wxservicePathFile = new File(wxservicePath);
		if (!wxservicePathFile.exists())
			wxservicePathFile.mkdirs();

		File wxnewsPathFile = new File(wxnewsPath);
		if (!wxnewsPathFile.exists())
			wxnewsPathFile.mkdirs();

		File mmtfPathFile = new File(mmtfPath);
		if (!mmtfPathFile.exists())
			mmtfPathFile.mkdirs();
	}

	/**
	 * 保存临时bitmap到相册.
	 * 
	 * @param filename
	 * @param bm
	 */
	public static String saveTempBitmap(String filename, Bitmap bm) {
		// The "temp" prefix keeps these apart from id-named album files; the prefixed name, not
		// the full path, is returned, even when the write failed. Example: "123.jpg" is stored as
		// albumPath + "temp123.jpg" and "temp123.jpg" is returned.
		filename = "temp" + filename;
		FileOutputStream fos = null;
		String path = albumPath + filename;
		try {
			
			fos = new FileOutputStream(path);
			// Quality 100 is the highest JPEG setting; flushing and closing in finally makes the
			// file complete before the name is returned.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return filename;
	}

	/**
	 * 已知图片本地ID,加载图片.
	 * 
	 * @param bitmapId
	 * @param reqWidth
	 * @param reqHeight
	 * @param flag
	 * @return
	 */
	public static Bitmap loadBitmapById(final int bitmapId, final int reqWidth, final int reqHeight, int flag) {
		Bitmap bitmap = null;
		String fileName;
		File f;
		// This id gets the bundled file icon instead of a disk lookup; getLocalFilePath answers
		// "file" for the same id.
		if (bitmapId == 490000) {
			bitmap = NBSBitmapFactoryInstrumentation.decodeResource(ECloudApp.getInstance().getResources(), R.drawable.file_icon);
		} else {
			try {
				// Flag 0 asks for the full image only; any other flag prefers the "small" copy and
				// falls back to the full one. Example: id 42 with flag 1 tries albumPath +
				// "small42", then albumPath + "42", and returns null if neither exists.
				if (flag == 0) {
					fileName = albumPath + bitmapId;
					f = new File(fileName);
					if (!f.exists())
						return bitmap;
				} else {
					fileName = albumPath + "small" + bitmapId;
					f = new File(fileName);
					if (!f.exists()) {
						fileName = albumPath + bitmapId;
						f = new File(fileName);
						if (!f.exists())
							return bitmap;
					}
				}
				// Decode errors are swallowed, so callers get null for a missing file and for an
				// unreadable one alike.
				bitmap = ImageUtils.decodeSampledBitmap(f, reqWidth, reqHeight);
			} catch (Exception e) {

			}
		}
		return bitmap;
	}

	/**
	 * 已知图片本地ID，返回该文件的本地路径.
	 * 
	 * @param bitmapId
	 * @return
	 */
	public static String getLocalFilePath(final int bitmapId) {
		// Returns "" when storage is unmounted or neither file exists; unlike loadBitmapById with
		// a nonzero flag, the full image is checked before the "small" copy.
		String filePath = "";
		if (bitmapId == 490000) {
			filePath = "file";
		} else {
			if (isExternalStorageMounted()) {
				filePath = albumPath + bitmapId;
				File f = new File(filePath);
				if (!f.exists()) {
					filePath = albumPath + "small" + bitmapId;
					f = new File(filePath);
					if (!f.exists())
						filePath = "";
				}
			}
		}
		return filePath;
	}

	/**
	 * 已知图片或视频的本地ID，返回该文件的本地路径.
	 * 
	 * @param bitmapId
	 * @return
	 */
	public static String getAlbumFilePath(final int bitmapId) {
		// Only the full-size name is tried, with no "small" fallback; "" means storage unmounted
		// or file absent.
		String filePath = "";
		if (isExternalStorageMounted()) {
			filePath = albumPath + bitmapId;
			File f = new File(filePath);
			if (!f.exists())
				filePath = "";
		}
		return filePath;
	}

	/**
	 * 已知图片File,加载图片.
	 * 
	 * @param f
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeBitmapFile(File f, int reqWidth, int reqHeight) {
		// f must not be null; a missing file and a failed decode both give null.
		Bitmap bitmap = null;
		try {
			if (f.exists()) {
				bitmap = ImageUtils.decodeSampledBitmap(f, reqWidth, reqHeight);
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * 删除本地图片.
	 * 
	 * @param Id
	 */
	public static void deleteAlbumFile(String Id) {
		// Id is appended as given, so passing "small" plus an id removes a thumbnail; nothing
		// happens when storage is unmounted or the file is absent.
		if (isExternalStorageMounted()) {
			String fileName = albumPath + Id;
			File f = new File(fileName);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * 加载图片.
	 * 
	 * @param path
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap loadScaledBitmap(final String path, final int reqWidth, final int reqHeight) {
		Bitmap result;
		// The first call decodes with sampling near the requested size and the second scales that
		// result to fit the box; the intermediate bitmap is recycled only when scaling returned
		// something, freeing its memory once the caller holds the scaled one.
		Bitmap original = BitmapUtils.decodeScaledBitmap(path, reqWidth, reqHeight, BitmapUtils.ScaleMode.FIT);
		result = BitmapUtils.scaleBitmap(original, reqWidth, reqHeight, BitmapUtils.ScaleMode.FIT);
		if (result != null) {
			original.recycle();
		}
		return result;
	}

	public static Bitmap loadScaledBitmapFile(final File f, final int reqWidth, final int reqHeight) {
		// A missing file returns null before any decoding.
		if (!f.exists()) {
			return null;
		}
		return loadScaledBitmap(f.getAbsolutePath(), reqWidth, reqHeight);
	}

	public static void deleteRecursively(File file) {
		// Children go first because File.delete removes a directory only when it is empty; failed
		// deletes are ignored.
		if (file.isDirectory()) {
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(new File(file, files[i]));
			}
		}

		file.delete();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 用于保存录音数据
	 * 
	 * @param tempFile
	 * @param saveDirPath
	 * @return
	 */
	public static String copyAsAmrFile(File tempFile, String saveDirPath) {
		String saveFilePath = null;
		try {
			File saveDir = new File(saveDirPath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			// The name is the current time in milliseconds plus ".amr", whatever the temp file
			// holds, and the copy is a single channel transfer.
			File saveFile = new File(saveDirPath, System.currentTimeMillis() + ".amr");
			FileInputStream fis = new FileInputStream(tempFile);
			FileOutputStream fos = null;
			try {
				FileChannel fcin = fis.getChannel();
				fos = new FileOutputStream(saveFile);
				FileChannel fcout = fos.getChannel();
				fcin.transferTo(0, fcin.size(), fcout);
				fcin.close();
				fcout.close();
			} finally {
				closeQuietly(fis);
				closeQuietly(fos);
			}
			saveFilePath = saveFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			saveFilePath = tempFile.getAbsolutePath();
		}
		return saveFilePath;
	}

	/**
	 * Copies a picked file into the folder under its own name and returns the copy's path; a file
	 * already in that folder is returned as it is. What is sent is this copy: the upload leaves
	 * only an encrypted copy of what it sends.
	 */
	public static String copyToFolder(String filePath, String folderPath) {
		// Only the file name of filePath is kept, so "/a/b/x.pdf" with folder "/c" gives
		// "/c/x.pdf"; a file of that name already in the folder is overwritten.
		File copy = new File(folderPath, new File(filePath).getName());
		// Equal absolute paths skip the copy, since opening a file for output onto itself would
		// truncate it before reading.
		if (!copy.getAbsolutePath().equals(new File(filePath).getAbsolutePath())) {
			copy.getParentFile().mkdirs();
			copyFile(filePath, copy.getAbsolutePath());
			// copyFile swallows errors and skips a missing source, so this length check is the
			// only sign of failure; after the delete the returned path names no file.
			if (copy.length() != new File(filePath).length()) {
				copy.delete(); // an incomplete copy is not sent: its upload fails
			}
		}
		return copy.getAbsolutePath();
	}

	/**
	 * 用于保存所选文件数据
	 * 
	 * @param tempFile
	 * @param saveDirPath
	 * @return
	 */
	public static String copyWithTimestampName(File tempFile, String saveDirPath) {
		String saveFilePath = null;
		try {
			// The extension runs from the last dot, so "clip.tar.gz" keeps ".gz" and a name
			// without a dot gets none.
			String endName = tempFile.getName().lastIndexOf(".") >= 0 ? tempFile.getName().substring(tempFile.getName().lastIndexOf(".")) : "";
			File saveDir = new File(saveDirPath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			File saveFile = new File(saveDirPath, System.currentTimeMillis() + endName);
			FileInputStream fis = new FileInputStream(tempFile);
			FileOutputStream fos = null;
			try {
				FileChannel fcin = fis.getChannel();
				fos = new FileOutputStream(saveFile);
				FileChannel fcout = fos.getChannel();
				fcin.transferTo(0, fcin.size(), fcout);
				fcin.close();
				fcout.close();
			} finally {
				closeQuietly(fis);
				closeQuietly(fos);
			}
			saveFilePath = saveFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			saveFilePath = tempFile.getAbsolutePath();
		}
		return saveFilePath;
	}

	/**
	 * 返回以M为单位的剩余内存.
	 * 
	 * @return
	 */
	public static long getAvailableSdCardMb() {
		StatFs sdcardfsInfo = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blocksize = sdcardfsInfo.getBlockSize();
		long avaliBlocks = sdcardfsInfo.getAvailableBlocks();
		// Both factors are longs, so the product does not overflow on large cards; integer
		// division then floors. Example: 1000 free blocks of 4096 bytes is 4,096,000 bytes, which
		// gives 3.
		long avaliSizeMb = (avaliBlocks * blocksize) / 1024 / 1024;
		return avaliSizeMb;
	}

	/**
	 * 返回小写的文件扩展名(含"."),没有扩展名时返回null.
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileExtension(String filePath) {
		// The dot is searched across the whole path and may be neither first nor last: "photo.JPG"
		// gives ".jpg", ".nomedia" and "file." give null, and "/a.b/c" gives ".b/c" because the
		// only dot is in a folder name.
		final int extStart = filePath.lastIndexOf('.');
		final int extEnd = filePath.length() - 1;
		if (extStart > 0 && extStart < extEnd)
			return filePath.substring(extStart).toLowerCase();
		else
			return null;
	}

	/**
	 * 数据库更新
	 */
	public static void copyDatabaseFromAssets(Context context) {
		// If the lookup fails, packname stays "" and the folder becomes "data/data//databases/".
		String packname = "";
		try {
			packname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String dbDir = "data/data/" + packname + "/databases/";
		try {
			String databaseFilename = dbDir + "csair_ecloud.db";
			File dir = new File(dbDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The old database is deleted before copying so the asset replaces it whole; a failure
			// after this point leaves no complete database file.
			File dbf = new File(databaseFilename);
			if (dbf.exists()) {
				dbf.delete();
			}
			InputStream is = context.getResources().getAssets().open("csair_ecloud.db");
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(databaseFilename);

				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 at end of stream, and the > 0 test also stops there.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.close();
			} finally {
				closeQuietly(os);
				closeQuietly(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据库版本号
	 */
	public static void setDatabaseVersion(String dbName, int newVersion) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
			// setVersion writes SQLite's user version, which SQLiteOpenHelper compares with the
			// version it expects; without setTransactionSuccessful, endTransaction in finally
			// would roll the change back.
			db.beginTransaction();
			db.getVersion();
			db.setVersion(newVersion);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			// When openDatabase throws, db stays null and nothing needs closing; exceptions other
			// than SQLiteException propagate after this block.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 解压数据库
	 */
	public static void extractDatabaseZip(String path, Context context) throws IOException {
		// Same package lookup as copyDatabaseFromAssets; the zip's first entry then replaces the
		// database file in that folder.
		String packname = "";
		try {
			packname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String databaseFilename = "data/data/" + packname + "/databases/";
		unzipEntry(path, databaseFilename, "csair_ecloud.db");
	}

	/**
	 * 解压单个文件，并重命名.
	 * 
	 * @param zipResource
	 * @param path
	 * @param newName
	 */
	public static void unzipEntry(String zipResource, String path, String newName) throws IOException {
		ZipInputStream in = null;
		FileOutputStream out = null;
		byte[] buffer = new byte[4096];
		int len;
		File zipFile = new File(zipResource);
		// path and newName are joined without a separator, so path must end in "/", as the folder
		// from extractDatabaseZip does.
		File targetFile = new File(path + newName);
		File parentFile = new File(path);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		ZipEntry entry;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			// Next zip entry
			entry = in.getNextEntry();
			// Only the first entry is read: an empty zip throws, a first entry that is a directory
			// writes nothing and returns normally, and later entries are ignored.
			if (entry == null) {
				throw new IOException("no entry in " + zipResource);
			}
			// If not directory
			if (!entry.isDirectory()) {
				// Create the target file
				out = new FileOutputStream(targetFile);
				// Read content and write it out
				while ((len = in.read(buffer)) != -1) {
					// read returns -1 at the end of the current entry, not of the whole archive.
					out.write(buffer, 0, len);
				}
			}

		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 文件加密函数.
	 * 
	 * @param filePath
	 *            待加密的文件
	 * @param encryptFilePath
	 *            加密后生成的文件
	 * @param keyFilePath
	 *            密钥文件
	 */
	public static void encryptFile(String filePath, String encryptFilePath, String keyFilePath) {
		// Key handling and output format belong to FileCipher; this only forwards the three paths.
		FileCipher.encryptFile(filePath, encryptFilePath, keyFilePath);
	}

	/**
	 * 文件解密函数.
	 * 
	 * @param filePath
	 *            待解密的文件
	 * @param decryptFilePath
	 *            解密后生成的文件
	 * @param keyFilePath
	 *            密钥文件
	 */
	public static void decryptFile(String filePath, String decryptFilePath, String keyFilePath) {
		// Reverses encryptFile when given the same key file.
		FileCipher.decryptFile(filePath, decryptFilePath, keyFilePath);
	}

	/**
	 * 将字节转换为合适的大小字符串.
	 * 
	 * @param nsize
	 * @return
	 */
	public static String formatFileSize(long nsize) {
		// Each tier divides by 1024 again and the first quotient below 1 picks the unit, rounded
		// half-up to one decimal. Examples: 500 gives "500B", 1536 gives 1.5 KB so "1.5K", and
		// 5,242,880 gives 5120 KB, so the M tier shows "5.0M".
		double nowbyte = nsize / 1024.0;
		String sizestr = "";
		if (nowbyte < 1) {
			// 小于1k的时候用B表示.
			sizestr = nsize + "B";
		} else {
			double nowk = nowbyte / 1024.0;
			if (nowk < 1) {
				// 大于1k并且小于1m的时候用K表示.位数为1位.
				BigDecimal bigDecimal = new BigDecimal(Double.toString(nowbyte));
				BigDecimal b = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
				sizestr = b.toPlainString() + "K";
			} else {
				double nowm = nowk / 1024.0;
				if (nowm < 1) {
					// 大于1m并且小于1g的时候用M表示.位数为1位.
					BigDecimal bigDecimal = new BigDecimal(Double.toString(nowk));
					BigDecimal b = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
					sizestr = b.toPlainString() + "M";

				} else {
					double nowg = nowm / 1024.0;
					if (nowg < 1) {
						// 大于1g并且小于1t的时候用G表示.位数为1位.
						BigDecimal bigDecimal = new BigDecimal(Double.toString(nowm));
						BigDecimal b = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
						sizestr = b.toPlainString() + "G";

					} else {
						// 大于1t的时候用T表示.位数为1位.
						BigDecimal bigDecimal = new BigDecimal(nowg);
						BigDecimal b = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
						sizestr = b.toPlainString() + "T";

					}
				}
			}
		}
		return sizestr;
	}

	/**
	 * 复制单个文件.
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath) {
		try {
			// bytesum only feeds the console print inside the loop.
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source is skipped silently and newPath is not created; copyToFolder
			// detects this through its length check.
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
					fs.close();
				} finally {
					closeQuietly(inStream);
					closeQuietly(fs);
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}
	}

	/**
	 * 基于NIO加解密.
	 * 
	 * @param opmode
	 *            Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
	 * @param originalFileName
	 * @param encryptTargetFileName
	 * @param keyStr
	 * @return
	 */
	public static boolean processFileCipher(final int opmode, final String originalFileName, final String encryptTargetFileName,
			final String keyStr) {
		// Any other mode returns false before a file is opened.
		if (opmode != Cipher.ENCRYPT_MODE && opmode != Cipher.DECRYPT_MODE) {
			return false;
		}
		boolean success = true;
		FileChannel fcin = null;
		FileChannel fcout = null;
		try {
			// CFB with NoPadding keeps the output exactly as long as the input.
			Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			// The key comes from generateAesKey seeded with keyStr, so the same keyStr in
			// DECRYPT_MODE rebuilds it.
			byte[] encryKey1 = generateAesKey(keyStr.getBytes());
			File sourceFile = new File(originalFileName);
			File encryptFile = new File(encryptTargetFileName);
			fcin = new RandomAccessFile(sourceFile, "r").getChannel();
			fcout = new RandomAccessFile(encryptFile, "rw").getChannel();
			// truncate(0) removes older, longer content, since "rw" opens an existing file without
			// shortening it.
			fcout.truncate(0);
			cipher.init(opmode, new SecretKeySpec(encryKey1, "AES"), new IvParameterSpec(new byte[cipher.getBlockSize()]));
			ByteBuffer inbuf = ByteBuffer.allocate(1024);
			while (fcin.read(inbuf) != -1) { // 读取到的字节数是否为-1
				inbuf.flip();
				byte[] input = new byte[inbuf.remaining()];
				inbuf.get(input, 0, input.length);
				// doFinal finishes each chunk and resets the cipher to the zero IV, so every chunk
				// is enciphered on its own; decryption runs this same loop with the same 1024-byte
				// buffer so chunks line up.
				byte[] encrypted = cipher.doFinal(input);
				fcout.write(ByteBuffer.wrap(encrypted));
				inbuf.clear();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			success = false;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			success = false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			success = false;
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			success = false;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			success = false;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			success = false;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			try {
				if (fcin != null) {
					fcin.close();
				}
				if (fcout != null) {
					fcout.close();
				}
			} catch (IOException e) {
			}
		}
		// success is false when any caught exception occurred, and the output file may then hold
		// only part of the data.
		return success;
	}

	/**
	 * 基于Cipher的byte[]加解密.
	 * 
	 * @param srcString
	 * @param KEY
	 * @return
	 */
	public static String encryptString(String srcString, String KEY) {
		// The first argument seeds the key and the second is the text encrypted; on failure
		// cipherByte stays null and bytesToHex turns that into "".
		byte[] cipherByte = null;
		try {
			cipherByte = aesEncrypt(generateAesKey(srcString.getBytes()), KEY.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytesToHex(cipherByte);
	}

	public static String decryptString(String srcString, String KEY) {
		String str = null;
		try {
			// The mirror of encryptString: the second argument is hex ciphertext and null comes
			// back on failure; both sides use the platform default charset.
			byte[] clearByte = aesDecrypt(generateAesKey(srcString.getBytes()), hexToBytes(KEY));
			str = new String(clearByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * AES加密密钥生成.
	 * 
	 * @param rawKey
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] generateAesKey(byte[] rawKey) throws NoSuchAlgorithmException {
		SecureRandom sr = null;
		try {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} catch (NoSuchProviderException e) {
			// the "Crypto" provider is gone from newer platforms; the JDK's SHA1PRNG, where there
			// is one, seeded before its first use gives the same key for the same seed (the
			// default one ignores the seed)
			Provider sun = Security.getProvider("SUN");
			sr = sun != null ? SecureRandom.getInstance("SHA1PRNG", sun) : SecureRandom.getInstance("SHA1PRNG");
		}
		// The seed must be set before sr gives any output; kgen.init(128, sr) then draws the key
		// from it, so the returned array is 16 bytes.
		sr.setSeed(rawKey);
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	/**
	 * AES加密.
	 * 
	 * @param keyBytes
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public static byte[] aesEncrypt(byte[] keyBytes, byte[] src) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// CBC with an all-zero IV and PKCS5 padding rounds the length up to the next multiple of
		// 16: 5 bytes give 16 and 16 bytes give 32.
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		return cipher.doFinal(src);
	}

	/**
	 * AES解密.
	 * 
	 * @param keyBytes
	 * @param srcBytes
	 * @return
	 * @throws Exception
	 */
	public static byte[] aesDecrypt(byte[] keyBytes, byte[] srcBytes) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// srcBytes must be a multiple of 16 long with valid padding, otherwise doFinal throws to
		// the caller.
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		return cipher.doFinal(srcBytes);
	}

	/**
	 * 字符串转换成十六进制字符串
	 * 
	 * @param str
	 *            待转换的字符串
	 * @return String Byte之间无分隔符，如: [616C6B]
	 */
	public static String stringToHex(String str) {
		// Uses the platform default charset; hexToString reverses this with the same charset.
		// Example: "abc" gives "616263".
		byte[] b = str.getBytes();
		return bytesToHex(b);
	}

	/**
	 * 十六进制转换字符串
	 * 
	 * @param hex
	 *            Byte字符串(Byte之间无分隔符 如:[616C6B])
	 * @return String 对应的字符串
	 */
	public static String hexToString(String hex) {
		byte[] baKeyword = hexToBytes(hex);
		return new String(baKeyword);
	}

	public static byte[] hexToBytes(String hex) {
		// Two hex digits make one byte and an odd trailing digit is dropped; "FF" parses to 255
		// and byteValue turns that into -1, while a non-hex character throws
		// NumberFormatException.
		byte[] baKeyword = new byte[hex.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			baKeyword[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
		return baKeyword;
	}

	public static String bytesToHex(byte[] bytes) {
		// Null and empty arrays both give "", so callers can't tell a failure from empty input.
		if (bytes != null && bytes.length > 0) {
			StringBuffer hex = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(hex, bytes[i]);
			}
			return hex.toString();
		}
		return "";
	}

	public static void closeQuietly(Closeable c) {
		// Null is accepted so finally blocks can close a stream that was never opened.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uppercase digits, so every hex string built here is uppercase.
	 */
	static final String HEX = "0123456789ABCDEF";

	public static void appendHexByte(StringBuffer hex, byte carry) {
		// Masking after the shift removes sign extension: byte 0xAB is -85, -85 >> 4 is -6, -6 &
		// 0x0f is 10, so "A"; then 0xAB & 0x0f is 11, so "B".
		hex.append(HEX.charAt((carry >> 4) & 0x0f)).append(HEX.charAt(carry & 0x0f));
	}

	/**
	 * 取得文件大小 .
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static int getFileSize(File f) throws Exception {
		// The size is what available() reports for a freshly opened stream; a missing file prints
		// a message and returns 0.
		int size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			System.out.println("文件不存在");
		}
		return size;
	}
}
