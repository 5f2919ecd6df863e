/*
 * Feeds a ListView with rows built from EntryEntity items. getView fills each row's texts, sizes
 * its picture to the screen width and loads the picture through the ImageLoader singleton set up
 * in the constructor. Rows are stored per position in viewHolderMap rather than reused through
 * convertView, and stored rows four positions behind the scroll direction are dropped. All play
 * buttons share one MediaPlayer and one frame animation held in fields, so only the last tapped
 * row shows as playing. Call setScreenWidth and setEntryEntities before the list asks for rows.
 */
package com.QuameFen.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuameFen.Activity.R;
import com.QuameFen.Entity.EntryEntity;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页面listview适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class EntryListAdapter extends BaseAdapter {
	private ArrayList<EntryEntity> entryEntities;// 数据源
	private Context context;// 内容
	private AnimationDrawable animationDrawable;// 帧动画
	private Button button_anim;// 播放按钮
	/**
	 * Stays 0 until setScreenWidth is called. With 0, a row's picture gets width 0 and height 0,
	 * because 938/0 gives infinity and 580 divided by infinity gives 0.
	 */
	private int screenWidth = 0;// 广告imageview宽度
	/**
	 * 938 x 580 is the aspect ratio used for every row's picture. The size of the loaded image
	 * itself is never read.
	 */
	private int imageWidth = 938;// 图片原始宽度
	private int imageHeight = 580;// 图片原始高度
	private ImageLoaderConfiguration config;// 缓存图片配置
	private DisplayImageOptions options;// 单独缓存图片配置
	private ImageLoader imageLoader;
	/**
	 * Position passed to the previous getView call. While it is 0, no stored row is removed.
	 */
	private int lastPosition = 0;// 缓存小标记位
	private MediaPlayer mediaPlayer = new MediaPlayer();// 在线音频
	/**
	 * Row views keyed by list position. getView inflates a row only when its position has no entry
	 * here.
	 */
	private HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();// 缓存map列表

	/**
	 * 构造方法
	 * 
	 * @param context内容
	 */
	public EntryListAdapter(Context context) {
		// 初始化缓存图片
		config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();

		// 单独缓存图片
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
		// 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.resetViewBeforeLoading(true)
				// 设置图片在下载前是否重置，复位)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Sets up the process-wide ImageLoader. The next line takes that same instance.
		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();

		this.context = context;

	}

	/**
	 * 获取ImageView宽度，并赋值
	 * 
	 * @param screenWidth
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * 返回播放按钮
	 * 
	 * @return
	 */
	public Button getButton_anim() {
		return button_anim;
	}

	/**
	 * 返回MediaPlayer
	 * 
	 * @return
	 */
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * 赋值数据源
	 * 
	 * @param entryEntities
	 */
	public void setEntryEntities(ArrayList<EntryEntity> entryEntities) {
		// A new list, such as page 1 pulled down again, gets new rows instead of the stored ones
		if (entryEntities != this.entryEntities)
			viewHolderMap.clear();
		this.entryEntities = entryEntities;
	}

	/**
	 * The list is null until setEntryEntities is called, so it must be set before the ListView
	 * asks for rows.
	 */
	@Override
	public int getCount() {
		// 返回数据源大小
		return entryEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回放回对象
		return entryEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 返回索引，即position
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// ListView按照position获取到ltem的一个View
		EntryEntity entryEntity = null;
		String imageUrl = null;
		// A failed lookup, such as a position past the end of the list, only prints the trace.
		// entryEntity and imageUrl then stay null and the row is still built.
		try {
			// 获取实体集合中的对象
			entryEntity = entryEntities.get(position);
			imageUrl = entryEntity.getPicture();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The convertView handed in by the ListView is ignored. The view stored for this position
		// is returned, or a new row is inflated and stored.
		if (viewHolderMap.get(position) == null) {

			// 填充布局文件
			convertView = LinearLayout.inflate(context, R.layout.view_listview_row, null);
			// 初始化ViewHolder
			viewHolder = new ViewHolder();
			// 初始化控件
			viewHolder.textView_chinese = (TextView) convertView.findViewById(R.id.textview_listrow_chinese);
			viewHolder.textView_english = (TextView) convertView.findViewById(R.id.textview_listrow_english);
			viewHolder.textView_date = (TextView) convertView.findViewById(R.id.textview_listrow_date);
			viewHolder.button_play = (Button) convertView.findViewById(R.id.button_listrow_play);
			viewHolder.imageView_bg = (ImageView) convertView.findViewById(R.id.imageview_listrow_bg);
			viewHolder.button_play.setBackgroundResource(R.drawable.icon_play_u);
			viewHolderMap.put(position, convertView);
			// 缓存viewHolder
			convertView.setTag(viewHolder);

			// 填充数据
			try {

				String ttsUrl = entryEntity.getTts();
				String chinese = entryEntity.getNote();
				String date = entryEntity.getDateline();
				String english = entryEntity.getContent();

				// The plain tag holds the audio URL that the playback thread reads. The keyed tag
				// holds the button itself for the click handler.
				viewHolder.button_play.setTag(ttsUrl);

				viewHolder.button_play.setTag(R.id.ids_button_tag, viewHolder.button_play);

				viewHolder.textView_chinese.setText(chinese);
				viewHolder.textView_english.setText(english);
				// Splits the date text at its first space, putting the part after the space on a
				// second line.
				viewHolder.textView_date.setText(date.replaceFirst(" ", "\n"));
				ViewGroup.LayoutParams layoutParams = viewHolder.imageView_bg.getLayoutParams();
				layoutParams.width = screenWidth;
				// With screenWidth 1080, the ratio is 938/1080 ≈ 0.8685 and the height is
				// 580/0.8685 ≈ 667.
				layoutParams.height = getHeight(imageWidth, imageHeight, screenWidth);
				viewHolder.imageView_bg.setLayoutParams(layoutParams);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			convertView = viewHolderMap.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs for stored rows as well as new ones, so the picture is requested again every time a
		// row is returned.
		imageLoader.displayImage(imageUrl, viewHolder.imageView_bg, options);

		// 给按钮点击事件
		viewHolder.button_play.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// 停止播放动画，修改按钮背景
				if (animationDrawable != null && button_anim != null) {
					animationDrawable.stop();
					button_anim.setBackgroundResource(R.drawable.icon_play_u);
				}
				button_anim = (Button) v.getTag(R.id.ids_button_tag);
				button_anim.setBackgroundResource(R.drawable.sound_playa);
				// The cast needs sound_playa to be a frame-animation drawable. This instance is
				// what the playback thread compares each button's background against.
				animationDrawable = (AnimationDrawable) button_anim.getBackground();
				animationDrawable.start();
				// 播放在线音频
				new Thread(new Runnable() {

					// prepare() blocks while the stream loads, so playback is started off the UI
					// thread. All rows share one MediaPlayer, and reset() makes a new tap replace
					// the audio that is playing. Taps take the player one at a time; a tap whose
					// frames a later tap or a row tap has replaced meanwhile plays nothing.
					public void run() {
						synchronized (mediaPlayer) {
							if (v.getBackground() != animationDrawable)
								return;
							try {
								mediaPlayer.reset();
								mediaPlayer.setDataSource(context, Uri.parse(v.getTag().toString()));
								mediaPlayer.prepare();
								if (v.getBackground() == animationDrawable)
									mediaPlayer.start();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								// The stream did not load: the button stops and shows play again
								v.post(new Runnable() {
									public void run() {
										if (v.getBackground() == animationDrawable) {
											animationDrawable.stop();
											v.setBackgroundResource(R.drawable.icon_play_u);
										}
									}
								});
							}
						}
					}
				}).start();

				// The listener is set again on the shared player at every tap, so the latest tap's
				// listener handles completion. It stops the shared animation and puts the play
				// icon back on that tap's button.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						animationDrawable.stop();
						((Button) v.getTag(R.id.ids_button_tag)).setBackgroundResource(R.drawable.icon_play_u);
					}
				});

			}
		});

		// 删除缓存
		try {
			// Keeps a window of stored rows around the scroll position. Moving down from 10 to 11
			// removes position 7, and moving up from 11 to 10 removes 14. Removing a position that
			// has no entry does nothing.
			if (lastPosition != 0) {
				if (position >= lastPosition) {
					viewHolderMap.remove(position - 4);
				} else {
					viewHolderMap.remove(position + 4);
				}
			}
			lastPosition = position;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * 按照比例计算imageview高度
	 * 
	 * @param imageWidth
	 * @param imageHeight
	 * @param columnWidth
	 * @return
	 */
	private int getHeight(int imageWidth, int imageHeight, int columnWidth) {
		// Scales the height by columnWidth/imageWidth. For example, 938, 580 and 720 give a ratio
		// of about 1.303 and a height of 445.
		double ratio = (imageWidth * 1.0 / (columnWidth * 1.0));
		return (int) (imageHeight / ratio);
	}

	/**
	 * 缓存类
	 * 
	 * 
	 */
	public class ViewHolder {
		public TextView textView_chinese;
		public TextView textView_english;
		public TextView textView_date;
		public Button button_play;
		public ImageView imageView_bg;
	}

}
