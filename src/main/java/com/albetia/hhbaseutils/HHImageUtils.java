package com.albetia.hhbaseutils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.LoadImageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载工具:网络地址或本地文件,在线程中加载后在主线程显示;
 * 网络图片缓存在cacheDir中,内存中另有缓存
 */
public class HHImageUtils {
	private static HHImageUtils instance;
	/**
	 * Directory for downloaded files. While it is null, download returns null, so every http/https
	 * path fails; local files still load.
	 */
	private String cacheDir;
	/**
	 * getBitmap runs off the main thread here. At most three downloads or decodes run at once and
	 * the rest wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Keyed by the path alone for full-size loads and by path#WxH otherwise, so one URL requested
	 * at two sizes takes two entries.
	 */
	private LruCache<String, Bitmap> memoryCache;
	/** 每个ImageView最后请求的地址,复用的条目只显示最后请求的图片 */
	private Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private HHImageUtils() {
		// The budget is in bytes: one eighth of the heap limit, e.g. a 256 MB limit gives 32 MB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counted in bytes to match maxSize, so eviction starts once the decoded pixels
				// together pass the budget.
				return value.getByteCount();
			}
		};
	}

	/**
	 * @param cacheDir
	 *            网络图片的缓存目录,为null时沿用之前的目录
	 */
	public static synchronized HHImageUtils getInstance(String cacheDir) {
		if (instance == null) {
			instance = new HHImageUtils();
		}
		// The instance is shared, so a non-null dir replaces the directory for every caller; null
		// keeps the current one.
		if (cacheDir != null) {
			instance.cacheDir = cacheDir;
		}
		return instance;
	}

	/** 加载图片,按屏幕宽度缩小 */
	public void loadImage(int defaultResID, String path, ImageView imageView) {
		// Width and height of 0 make load fall back to a square bound the size of the screen
		// width.
		load(defaultResID, path, imageView, false, 0, 0, null);
	}

	/**
	 * @param isFullSize
	 *            为true时加载原图,不缩小
	 */
	public void loadImage(int defaultResID, String path, ImageView imageView, boolean isFullSize) {
		load(defaultResID, path, imageView, isFullSize, 0, 0, null);
	}

	/** 取到图片后回调listener */
	public void loadImage(int defaultResID, String path, ImageView imageView, LoadImageListener listener) {
		load(defaultResID, path, imageView, false, 0, 0, listener);
	}

	/**
	 * 不设置默认图片;isFullSize为false时缩小到约width*height
	 */
	public void loadImage(boolean isFullSize, ImageView imageView, String path, int width, int height,
			LoadImageListener listener) {
		// A resource id of 0 skips the placeholder, so the view keeps whatever it showed before
		// until the bitmap arrives.
		load(0, path, imageView, isFullSize, width, height, listener);
	}

	/**
	 * 在主线程中调用:先显示默认图片,加载成功后显示取到的图片
	 */
	private void load(int defaultResID, final String path, final ImageView imageView, final boolean isFullSize,
			int width, int height, final LoadImageListener listener) {
		// This is stored before any early return, so a result still pending for an earlier path no
		// longer matches and is dropped. Null is stored as an empty string so the map holds a
		// string, and empty paths never reach the loader.
		requests.put(imageView, path == null ? "" : path);
		if (defaultResID != 0) {
			imageView.setImageResource(defaultResID);
		}
		// A null or empty path shows only the placeholder, and the listener is never called.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// If either size is missing, both become the screen width, e.g. 1080 gives a 1080x1080
		// bound.
		if (width <= 0 || height <= 0) {
			width = height = Resources.getSystem().getDisplayMetrics().widthPixels;
		}
		final int reqWidth = width;
		final int reqHeight = height;
		// For example, "/a.jpg#1080x1080" for a scaled load and "/a.jpg" for a full-size one.
		final String key = isFullSize ? path : path + "#" + reqWidth + "x" + reqHeight;
		Bitmap cached = memoryCache.get(key);
		// A hit is shown right away on the calling thread, with no post and no request check.
		if (cached != null) {
			showBitmap(imageView, cached, listener);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(path, isFullSize, reqWidth, reqHeight);
				// On failure the placeholder stays and the listener is never called.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(key, bitmap);
				// The ImageView and listener must be touched on the main thread, so the result is
				// handed there.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 这个ImageView已经请求了别的图片
						if (path.equals(requests.get(imageView))) {
							showBitmap(imageView, bitmap, listener);
						}
					}
				});
			}
		});
	}

	/**
	 * Reports the size before the bitmap. These are the decoded, possibly sampled, dimensions, not
	 * those of the file.
	 */
	private void showBitmap(ImageView imageView, Bitmap bitmap, LoadImageListener listener) {
		imageView.setImageBitmap(bitmap);
		if (listener != null) {
			listener.onSizeChangedListener(bitmap.getWidth(), bitmap.getHeight());
			listener.onGetBitmap(bitmap);
		}
	}

	/**
	 * 取图片,失败时返回null(在线程中调用)
	 */
	private Bitmap getBitmap(String path, boolean isFullSize, int reqWidth, int reqHeight) {
		try {
			String filePath = path;
			if (path.startsWith("http://") || path.startsWith("https://")) {
				File file = download(path);
				if (file == null) {
					return null;
				}
				filePath = file.getAbsolutePath();
			} else if (path.startsWith("file://")) {
				filePath = path.substring("file://".length());
			}
			// A missing path or a directory returns null before any decode is tried.
			if (!new File(filePath).isFile()) {
				return null;
			}
			return isFullSize ? BitmapFactory.decodeFile(filePath) : decodeFile(filePath, reqWidth, reqHeight);
		} catch (Exception e) {
			// Any exception from the network, the file system or decoding is logged and turned
			// into null, so the worker task ends without a result.
			Log.i("HHImageUtils", "load " + path + " error==" + e.getClass() + "==" + e.getMessage());
			return null;
		}
	}

	/**
	 * 下载网络图片到缓存目录,已缓存时直接返回
	 */
	private File download(String url) throws Exception {
		String dir = cacheDir;
		if (dir == null) {
			return null;
		}
		// The file name is the hex MD5 of the full URL, so the same URL always maps to the same
		// file, and an existing file is a hit with no network access.
		File file = new File(dir, md5(url));
		if (file.isFile()) {
			return file;
		}
		new File(dir).mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			// A response other than 200 returns null and writes nothing.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// 先写临时文件,写完再改名,避免同时下载时读到一半的文件
			File temp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			// If the rename fails, for example because another thread placed the file first, the
			// temp copy is deleted, and the isFile check still returns whichever copy exists.
			if (!temp.renameTo(file)) {
				temp.delete();
			}
			return file.isFile() ? file : null;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 按需要的大小采样解码,解码失败返回null
	 */
	private Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that cannot be read as an image leaves the bounds at 0 or below, giving null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// 缩小到reqWidth*reqHeight以内需要的比例,采样率取不超过它的2的幂
		float scale = Math.min((float) reqWidth / options.outWidth, (float) reqHeight / options.outHeight);
		int sampleSize = 1;
		// Example: 4000x3000 into 1080x1080 gives scale = min(0.27, 0.36) = 0.27. With 1, 1*2*0.27
		// = 0.54 <= 1, so the size becomes 2. With 2, 2*2*0.27 = 1.08 > 1, so it stops at 2 and
		// decodes 2000x1500. The result is never smaller than the bound, and any scale of 0.5 or
		// more keeps it at 1.
		while (sampleSize * 2 * scale <= 1) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩图片:缩小到width*height以内,保存为不超过maxKB的jpg(同步执行)
	 */
	public void compressImageFile(String srcPath, int width, int height, String destPath, int maxKB) {
		try {
			// decodeFile only samples, so the bitmap may still be up to about twice the bound; the
			// exact resize follows.
			Bitmap bitmap = decodeFile(srcPath, width, height);
			if (bitmap == null) {
				Log.i("HHImageUtils", "compress: can not decode " + srcPath);
				return;
			}
			// Example: a sampled 2000x1500 into 1080x1080 gives scale 0.54 and a result of
			// 1080x810. Math.max keeps each side at least 1 pixel.
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			if (scale < 1) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int quality = 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			// Quality steps down 90, 80, ... 10. The quality-10 attempt is written even if it is
			// still over maxKB, e.g. over 204800 bytes for maxKB 200.
			while (bytes.size() > maxKB * 1024 && quality > 10) {
				quality -= 10;
				bytes.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			}
			File dest = new File(destPath);
			// The parent is null for a bare file name, and then no directory is created.
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(dest);
			bytes.writeTo(out);
			out.close();
		} catch (Exception e) {
			Log.i("HHImageUtils", "compress error==" + e.getClass() + "==" + e.getMessage());
		}
	}

	/**
	 * Gives lowercase hex, two characters per byte and 32 in all. %02x prints a negative byte as
	 * its unsigned value, e.g. -1 as "ff".
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder builder = new StringBuilder();
		for (byte b : digest) {
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}
}
