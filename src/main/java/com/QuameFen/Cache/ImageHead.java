/*
 * Loads an image from a URL off the UI thread, scales it to a given width, passes it through
 * RoundImageView.getRoundBitmap with the stroke color, and sets it on an ImageView. A single
 * instance comes from getInstance. Each LoadImageWidth call starts an ImageTask. The task first
 * looks for a file in the external-storage cache directory; otherwise it downloads the image,
 * saving the raw bytes to that directory when the directory exists. Processed bitmaps go into an
 * LruCache keyed by the hashed file name plus an id. The static cache path is resolved by the
 * constructor and is null when storage is not mounted.
 */
package com.QuameFen.Cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.QuameFen.Activity.R;
import com.ndktools.javamd5.Mademd5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 圆形头像缓存处理
 * 
 * 
 */
public class ImageHead {
	/**
	 * Created on the first getInstance call. Later calls return this instance and ignore the
	 * context they pass.
	 */
	private static ImageHead instance = null;

	/**
	 * 内存缓存
	 */
	private LruCache<String, Bitmap> lruCache;
	/**
	 * 图片根路径
	 */
	private static String IMAGE_CACHE_PATH = "/ImageCache/";

	// 处理缓存图片
	private RoundImageView roundImageView = new RoundImageView();
	
	private Context context;

	/**
	 * 用于对下载线程进行管理
	 */
	private Set<AsyncTask<String, Integer, Bitmap>> asyncTasks;

	private static final String TAG = "ImageLoader";

	private ImageHead(Context context) {
		
		this.context = context;
		asyncTasks = new HashSet<AsyncTask<String, Integer, Bitmap>>();
		// 获取最大可用内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// One eighth of the heap limit in bytes. For example, a 256 MB limit gives a 32 MB cache.
		int cacheSize = maxMemory / 8;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts each entry in bytes so that it matches the byte-based maximum size.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		// 判断内存有障碍sdcard不可用,如果可用就在sdcard上创建ImageCache文件夹
		String sdPath = getSDPath();
		if (sdPath != null) {
			IMAGE_CACHE_PATH = sdPath + IMAGE_CACHE_PATH;
			File file = new File(IMAGE_CACHE_PATH);
			// 判断该文件夹是否存在，如果不存在就创建目录
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			IMAGE_CACHE_PATH = null;
			Log.d(TAG, "缓存目录创建失败!");
		}
	}

	/**
	 * 获取ImageHead实例的方法
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static ImageHead getInstance(Context context) {
		if (instance == null) {
			// The context from the first call is kept for the life of the instance and is used to
			// read the stroke color.
			instance = new ImageHead(context);
		}
		return instance;
	}

	/**************** 调用imageTask加载图片 ************************/
	public void LoadImageWidth(ImageView imageView, String imageURL, int columnWidth, String id) {

		ImageTask imageTask = new ImageTask(imageView, columnWidth);
		// The URL and id reach doInBackground as params[0] and params[1].
		imageTask.execute(imageURL, id);

		asyncTasks.add(imageTask);
	}

	/************** 图片下载线程 **********************************/
	class ImageTask extends AsyncTask<String, Integer, Bitmap> {
		// 需要绑定的图片
		private ImageView imageView;
		// 图片宽度
		private int columnWidth;

		public ImageTask(ImageView imageView, int columnWidth) {
			this.imageView = imageView;
			this.columnWidth = columnWidth;
		}

		@Override
		protected void onPreExecute() {
			Log.d(TAG, "ImageLoader开始");
		}

		/*******************************************************************************/
		protected Bitmap doInBackground(String... params) {
			String imageURL = params[0];
			String id = params[1];
			Bitmap bitmap = null;
			// 查询内存缓存，其结果不被使用，始终继续从SD卡或网络加载
			ReadBitmapFromMemoryCache(getImageUrlName(imageURL), id);
			bitmap = ReadFromSDCache(imageURL);// 读取图片是否有缓存，如果没有则从网络加载

			if (bitmap == null) {
				try {
					URL url = new URL(imageURL);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					// Any network failure from here on is caught by the IOException handler, and
					// the task then returns a null bitmap.
					InputStream inputStream = httpURLConnection.getInputStream();
					// 判断内存中的图片缓存功能现在是否可用，如果可用就写入缓存
					if (IMAGE_CACHE_PATH != null) {
						// Progress is published as a percentage of the content length, so 51200 of
						// 102400 bytes gives 50. onProgressUpdate does nothing with it.
						int length = httpURLConnection.getContentLength();
						// The file name is the hashed last path segment, so two URLs that end in
						// the same name share one cache file.
						FileOutputStream fileOutputStream = new FileOutputStream(new File(IMAGE_CACHE_PATH, getImageUrlName(imageURL)));// 指定内存中对缓存到文件夹
						byte[] buffer = new byte[1024];
						int len = 0;
						long total = 0;
						// read returns -1 at the end of the stream, which ends the loop.
						while ((len = inputStream.read(buffer)) > 0) {
							total += len;
							publishProgress((int) ((total * 100) / length));
							fileOutputStream.write(buffer, 0, len);
						}
						fileOutputStream.close();
						inputStream.close();
						// 从SD卡缓存中读取图片
						bitmap = ReadFromSDCache(imageURL);
						// Content that is no image, such as an error page, decodes to null
						if (bitmap == null)
							return null;

						bitmap = BitmapZoomWidth(bitmap, columnWidth);
						
						// The file on disk keeps the raw download. Only the memory cache holds the
						// scaled and processed bitmap.
						bitmap = roundImageView.getRoundBitmap(bitmap, 95,
								context.getResources().getColor(R.color.stroke));
						
						// 将图片放入内存缓存
						WriteToMemoryCache(bitmap, getImageUrlName(imageURL), id);
					} else {
						// 当存储卡不能用的时候
						Log.d(TAG, "存储卡不可用");
						// With no cache directory, the stream is decoded directly and nothing is
						// written to disk.
						bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						if (bitmap == null)
							return null;

						bitmap = BitmapZoomWidth(bitmap, columnWidth);
						bitmap = roundImageView.getRoundBitmap(bitmap, 95,
								context.getResources().getColor(R.color.stroke));

						// 将图片放入内存缓存
						WriteToMemoryCache(bitmap, getImageUrlName(imageURL), id);
					}
				} catch (IOException e) {
					Log.d(TAG, e.toString());
				}
			} else {
				// On a disk hit, the stored raw file is scaled and processed again on every load.
				bitmap = BitmapZoomWidth(bitmap, columnWidth);
				bitmap = roundImageView.getRoundBitmap(bitmap, 95,
						context.getResources().getColor(R.color.stroke));
				// 将图片放入内存缓存
				WriteToMemoryCache(bitmap, getImageUrlName(imageURL), id);
			}
			return bitmap;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				// onPostExecute runs on the UI thread, so the view can be updated here.
				imageView.setImageBitmap(bitmap);
			} else {
				Log.d(TAG, "图片加载失败");
			}
			asyncTasks.remove(this);
		}

	}

	/**
	 * 从SD卡缓存中读取图片 根据指定的图片名/图片地址
	 * 
	 * @param imageURL
	 *            图片名/地址
	 * @return
	 */
	private Bitmap ReadFromSDCache(String imageURL) {
		// 缓存目录不可用时没有SD卡缓存
		if (IMAGE_CACHE_PATH == null) {
			return null;
		}
		String imageKey = getImageUrlName(imageURL);
		File fileImage = null;
		Bitmap bitmap = null;
		// 根据路径得到file 的目录
		// 从file的缓存目录中找到指定的文件名
		File file = new File(IMAGE_CACHE_PATH);
		// Scans the directory listing for an exact name match before decoding. decodeFile returns
		// null for a file that is not an image.
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// 如果存在这图片就将图片的路径传递给fileImage
				if (files[i].getName().equals(imageKey)) {
					fileImage = files[i];
					break;
				}
			}
			if (fileImage != null) {
				// The cache path ends in "/", so appending the key gives the full file path.
				bitmap = BitmapFactory.decodeFile(IMAGE_CACHE_PATH + imageKey);
			}
		} else {
			return null;
		}
		return bitmap;
	}

	/**
	 * 将bitmap写入当前的lruCache内存里面
	 * 
	 * @param bitmap
	 * @param imageName
	 * @param id
	 */
	private void WriteToMemoryCache(Bitmap bitmap, String imageName, String id) {
		// 先从本地缓存获取，是否为空，如果为空再说
		Bitmap b = ReadBitmapFromMemoryCache(imageName, id);
		if (b == null) {
			// An existing entry is never overwritten. The first bitmap stored for a key stays
			// until it is evicted. Stored under the same name + id key that the read uses.
			lruCache.put(imageName + id, bitmap);
		}
	}

	/**
	 * 从内存中读取指定图片
	 * 
	 * @param imageName
	 *            图片名
	 * @return
	 */
	private Bitmap ReadBitmapFromMemoryCache(String imageName, String id) {
		// The key is the name followed by id.
		return lruCache.get(imageName + id);

	}

	/**
	 * 编号图片名称地址 根据图片名称
	 * 
	 * @param imageURL图片地址
	 * @return 图片名称
	 */
	private String getImageUrlName(String imageURL) {
		Mademd5 md5 = new Mademd5();
		// Takes the text after the last "/" and hashes it, so "a/b/pic.png" hashes "pic.png". A
		// URL with no "/" is hashed whole, because lastIndexOf returns -1.
		String imageName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
		imageName = md5.toMd5(imageName);
		return imageName;
	}

	/*************************** 图片宽度缩放 *******************************************/
	// 统一按照宽度进行缩放
	private Bitmap BitmapZoomWidth(Bitmap bitmap, int columnWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 设置想要的大小
		int newWidth = columnWidth;
		// 按照比例计算高度，防止图片变形
		double ratio = (bitmap.getWidth() * 1.0 / (columnWidth * 1.0));
		// A 400x300 bitmap with columnWidth 200 gives a ratio of 2.0 and a newHeight of 150, so
		// both scales below come out as 0.5.
		int newHeight = (int) (bitmap.getHeight() / ratio);

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/***********************************************************************************/

	/**
	 * 查询手机自带的sd卡是否可用 如果可用返回目录
	 * 
	 * @return sd卡的路径
	 */
	private String getSDPath() {
		File sdDir = null;
		// Only the MEDIA_MOUNTED state counts as usable. Any other state returns null, and the
		// constructor then turns off disk caching.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			return sdDir.toString();
		}
		return null;
	}

}
