/*
 * Shows a list in which each row holds a list of entries and displays one of them at a time,
 * loaded by JTService and handed back through the handler as a list of lists. Each row view
 * remembers the index of the entry it shows in its ids_list_tag tag. A horizontal fling on a row
 * moves that index by one behind a two-half 3D flip, and a tap opens the shown entry in
 * ActivityIndexInfo. The touched row's position (row), its view (itemView), the flip direction
 * (which) and the current play button and animation are shared by the gesture listener, the
 * adapter and the flip classes. One MediaPlayer owned by the adapter plays each entry's tts clip.
 */
package com.QuameFen.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.QuameFen.Cache.JTService;
import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.Tools.Rotate3d;
import com.QuameFen.Tools.TitleBar;
import com.QuameFen.Tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class ActivityYearToday extends ActivityBase implements AdapterView.OnItemClickListener {
	/**
	 * Fed by every row's touch listener, so taps and flings are recognised on the touched row.
	 */
	private GestureDetector gestureDetector;
	private ListView listView_yeartoday;
	private AdapterYear adapterYear;
	private AnimationDrawable animationDrawable;// 定义一个动画对象
	private Button button_anim;// 动画播放按钮
	/**
	 * Row view being tapped or flipped, looked up in the adapter's map by row; the flip classes
	 * read it after the gesture has ended.
	 */
	private View itemView;
	/**
	 * Position of the last touched row, set by the row touch listener before the gesture detector
	 * sees the event.
	 */
	private int row = 0;
	/**
	 * Flip direction: true after a right fling, false after a left one; DisplayNextView uses it to
	 * pick the second half of the rotation.
	 */
	private boolean which = false;
	private JTService jtService;

	@Override
	public Integer setContent() {
		return R.layout.activity_year_today;
	}

	@Override
	public void initView() {
		TAG = "那年今日";
		titleBar = new TitleBar(this);
		titleBar.setTitle("一语");
		titleBar.getBack().setOnClickListener(this);
		titleBar.getLine_title_bar_back().setOnClickListener(this);
		gestureDetector = new GestureDetector(this, new MyGestureListener());

		listView_yeartoday = (ListView) findViewById(R.id.listView_yeartoday);
		tools = Tools.Initialize(ActivityYearToday.this);
		jtService = new JTService();

		adapterYear = new AdapterYear(this);
		listView_yeartoday.setAdapter(adapterYear);
		listView_yeartoday.setOnItemClickListener(this);

		// Results come back on handler: what 0 carries the rows, what 1 with arg1 -1 reports a
		// failed load.
		jtService.LoadEntryYMD(handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_dialog_yeara:
			Dialog dlg = (Dialog) v.getTag();
			dlg.dismiss();
			break;
		case R.id.button_dialog_yearb:
			Dialog dlgb = (Dialog) v.getTag();
			dlgb.dismiss();
			break;
		case R.id.line_title_bar_back:
			super.finish();
			// Closes with no enter animation and the slide-out exit, the same as the back button
			// and the back key.
			overridePendingTransition(0,R.anim.slid_out_left);
			break;
		case R.id.button_title_bar_back:
			super.finish();
			overridePendingTransition(0,R.anim.slid_out_left);
			break;
		}
	}

	/**
	 * Shows the hint dialog once: the preference YearToday reads 0 until the first showing sets it
	 * to 1, so later loads skip it.
	 */
	public void DialogFirst() {
		if (tools.ReadSP("YearToday", 0) == 0) {
			Dialog dlg = new Dialog(ActivityYearToday.this, R.style.WhiteDialog);
			Window window = dlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			lp.alpha = 0.9f;
			window.setAttributes(lp);
			View dlgView = View.inflate(ActivityYearToday.this, R.layout.view_dialog_year, null);

			View yeara = dlgView.findViewById(R.id.button_dialog_yeara);
			// Each button carries its dialog as its tag, so onClick can dismiss it without a
			// field.
			yeara.setTag(dlg);
			yeara.setOnClickListener(this);

			View yearb = dlgView.findViewById(R.id.button_dialog_yearb);
			yearb.setTag(dlg);
			yearb.setOnClickListener(this);

			// The window feature has to be requested before setContentView adds content, or the
			// dialog throws.
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(dlgView);
			dlg.show();
			tools.EditSP("YearToday", 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			super.finish();
			overridePendingTransition(0,R.anim.slid_out_left);
			break;
		}
		// Every key, back included, is reported as unhandled; only back does anything here.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop() can be reached before any clip was prepared. The IllegalStateException is logged
		// instead of crashing onDestroy; the player is released either way.
		try {
			adapterYear.getMediaPlayer().stop();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
		adapterYear.getMediaPlayer().release();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A load that ends after the screen has been left has no window to show its dialog in
			if (isFinishing())
				return;
			switch (msg.what) {
			case 0:
				// Each inner list holds one row's entries.
				ArrayList<ArrayList<EntryEntity>> enArrayList = (ArrayList<ArrayList<EntryEntity>>) msg.obj;
				adapterYear.setEnArrayList(enArrayList);
				adapterYear.notifyDataSetChanged();
				// The hint is offered only after data is on screen.
				DialogFirst();
				break;
			case 1:
				if (msg.arg1 == -1) {
					Tools.ToastShot(ActivityYearToday.this, "加载失败，请重新加载！");
				}
				break;
			}
		}
	};

	/**
	 * Acts on the row last touched: row and that row view's index tag pick the entry.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int FLING_MIN_DISTANCE = 65;
		private static final int FLING_MIN_VELOCITY = 20;

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Records in preferences that the entry screen was opened from this list.
			tools.EditSP("formfeed", "yeartoday");
			itemView = adapterYear.getViewHolderMap().get(row);
			// The tag holds an Integer; toString and parseInt turn it back into the index of the
			// shown entry.
			int i = Integer.parseInt(itemView.getTag(R.id.ids_list_tag).toString());
			EntryEntity entryEntity = adapterYear.getEnArrayList().get(row).get(i);
			
			if (entryEntity != null) {
				try {
					adapterYear.getMediaPlayer().stop();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				}
				// button_anim stays null until some play button was tapped; the exception that
				// causes is caught so the tap still opens the entry.
				try {
					button_anim.setBackgroundResource(R.drawable.icon_play_u);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Intent intent = new Intent(ActivityYearToday.this, ActivityIndexInfo.class);
				intent.putExtra("entity", entryEntity);
				startActivity(intent);
				overridePendingTransition(R.anim.slid_in_right, R.anim.slid_out_right);
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			itemView = adapterYear.getViewHolderMap().get(row);
			int c = Integer.parseInt(itemView.getTag(R.id.ids_list_tag).toString());
			// A fling needs more than 65 pixels of horizontal travel and more than 20 pixels per
			// second. For a row of 3 entries showing index 2, a left fling does nothing, since 2
			// is sum - 1, while a right fling flips to index 1.
			int sum = adapterYear.getEnArrayList().get(row).size();
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if(c != 0){
				applyRotation(0, 0, 90);
				which = true;
				// The index changes now, but the row is rebound only when the first half of the
				// flip ends.
				adapterYear.getViewHolderMap().get(row).setTag(R.id.ids_list_tag, c - 1);
				}
			}
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (c != sum - 1) {
					applyRotation(0, 0, -90);
					which = false;
					adapterYear.getViewHolderMap().get(row).setTag(R.id.ids_list_tag, c + 1);
				}
			}
			// Every fling is consumed, including one ignored at either end of the row.
			return true;
		}
	}

	/**
	 * Keeps one view per position in viewHolderMap instead of recycling convertView, so each row's
	 * index tag survives scrolling and the gesture code can find a row by its position.
	 */
	public class AdapterYear extends BaseAdapter {
		/**
		 * One player shared by every play button; the playback threads lock on it so only one clip
		 * is prepared at a time.
		 */
		private MediaPlayer mediaPlayer = new MediaPlayer();
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();
		/**
		 * Starts empty, so getCount is 0 until the first load arrives.
		 */
		private ArrayList<ArrayList<EntryEntity>> enArrayList = new ArrayList<ArrayList<EntryEntity>>();

		public MediaPlayer getMediaPlayer() {
			return mediaPlayer;
		}

		public void setEnArrayList(ArrayList<ArrayList<EntryEntity>> enArrayList) {
			this.enArrayList = enArrayList;
		}

		public ArrayList<ArrayList<EntryEntity>> getEnArrayList() {
			return enArrayList;
		}

		public HashMap<Integer, View> getViewHolderMap() {
			return viewHolderMap;
		}

		private Context context;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;

		public AdapterYear(Context context) {
			this.context = context;
			// Images are cached in memory and on disk, drawn with rounded corners of radius 20 and
			// decoded as RGB_565 at 2 bytes per pixel.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return enArrayList.size();
		}

		@Override
		public Object getItem(int id) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView;
			final ViewHolder viewHolder;
			// A new position gets a fresh view whose index tag starts at 0, the first entry; later
			// calls reuse that view and keep its index.
			if (viewHolderMap.get(position) == null) {
				rowView = LinearLayout.inflate(context, R.layout.view_listview_year, null);
				viewHolder = new ViewHolder();
				viewHolder.textView_chinese = (TextView) rowView.findViewById(R.id.textview_listrow_chinesey);
				viewHolder.textView_english = (TextView) rowView.findViewById(R.id.textview_listrow_englishy);
				viewHolder.textView_date = (TextView) rowView.findViewById(R.id.textview_listrow_datey);
				viewHolder.button_play = (Button) rowView.findViewById(R.id.button_listrow_playy);
				viewHolder.imageView_bg = (ImageView) rowView.findViewById(R.id.imageview_listrow_bgy);
				viewHolder.button_play.setBackgroundResource(R.drawable.icon_play_u);
				viewHolder.linearLayout_listrow_bgy = (FrameLayout)
						rowView.findViewById(R.id.linearLayout_listrow_bgy);
				viewHolderMap.put(position, rowView);
				rowView.setTag(R.id.ids_list_tag, 0);
				rowView.setTag(viewHolder);
			} else {
				rowView = viewHolderMap.get(position);
				viewHolder = (ViewHolder) rowView.getTag();
			}

			// The row's index tag picks which of its entries is bound.
			EntryEntity entryEntity = this.getEnArrayList().get(position).get(
					Integer.parseInt(rowView.getTag(R.id.ids_list_tag).toString()));
			final String mp3 = entryEntity.getTts();
			final String note = entryEntity.getNote();
			final String date = entryEntity.getDateline();
			final String cont = entryEntity.getContent();
			final String image = entryEntity.getPicture();
			// The plain tag carries the clip address read by the player thread; the keyed tag
			// points back at the button itself.
			viewHolder.button_play.setTag(mp3);
			viewHolder.button_play.setTag(R.id.ids_button_tag, viewHolder.button_play);
			viewHolder.textView_chinese.setText(note);
			viewHolder.textView_english.setText(cont);
			// Text after the first space goes onto a second line.
			viewHolder.textView_date.setText(date.replaceFirst(" ", "\n"));
			imageLoader.displayImage(image, viewHolder.imageView_bg, options);
			viewHolder.button_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Stops the previous clip's animation and restores its play icon before this
					// button takes over.
					if (animationDrawable != null && button_anim != null) {
						animationDrawable.stop();
						button_anim.setBackgroundResource(R.drawable.icon_play_u);
					}
					button_anim = (Button) v.getTag(R.id.ids_button_tag);
					button_anim.setBackgroundResource(R.drawable.sound_playa);// 设置按钮的背景为动画
					animationDrawable = (AnimationDrawable) button_anim.getBackground();
					animationDrawable.start();
					// prepare() blocks while a remote clip loads, so it runs off the UI thread. Taps
					// take the player one at a time; a tap whose frames a later tap or a row tap has
					// replaced meanwhile plays nothing.
					new Thread(new Runnable() {
						@Override
						public void run() {
							synchronized (mediaPlayer) {
								if (v.getBackground() != animationDrawable)
									return;
								try {
									// reset returns the player to idle from any state, so
									// setDataSource is allowed after an earlier clip.
									mediaPlayer.reset();
									mediaPlayer.setDataSource(context, Uri.parse(v.getTag().toString()));
									mediaPlayer.prepare();
									// Checked again because prepare can take long, and another tap
									// may have taken over meanwhile.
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
									// The clip did not load: the button stops and shows play again
									v.post(new Runnable() {
										@Override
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
					// Set on each tap, replacing the earlier listener, so when playback ends the
					// play icon returns on the button last tapped.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							animationDrawable.stop();
							((Button) v.getTag(R.id.ids_button_tag)).setBackgroundResource(R.drawable.icon_play_u);
						}
					});
				}
			});
			
			rowView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// row is stored before the detector runs, since its callbacks read it;
					// returning true keeps the rest of the gesture coming to this listener.
					row = position;
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});

			return rowView;
		}

		public class ViewHolder {
			public TextView textView_chinese;
			public TextView textView_english;
			public TextView textView_date;
			public Button button_play;
			public ImageView imageView_bg;
			public FrameLayout linearLayout_listrow_bgy;
		}
	}

	/**
	 * First half of a flip: turns the row from start to end degrees about its center in 250 ms,
	 * speeding up, and holds the end angle until DisplayNextView starts the second half.
	 */
	private void applyRotation(int position, float start, float end) {
		final float centerX = itemView.getWidth() / 2.0f;
		final float centerY = itemView.getHeight() / 2.0f;
		Rotate3d rotation = new Rotate3d(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(250);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		itemView.startAnimation(rotation);
	}

	/**
	 * A left fling turns 0 to -90 and then 90 to 0; a right fling turns 0 to 90 and then -90 to 0,
	 * so both halves move the angle the same way.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationEnd(Animation animation) {
			if (!which) {
				itemView.post(new SwapViews(0));
			} else {
				itemView.post(new SwapViews(1));
			}
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}

	private final class SwapViews implements Runnable {
		private final int mdirection;

		public SwapViews(int direction) {
			mdirection = direction;
		}

		public void run() {
			final float centerX = itemView.getWidth() / 2.0f;
			final float centerY = itemView.getHeight() / 2.0f;
			Rotate3d rotation;
			if (mdirection == 0) {
				rotation = new Rotate3d(90, 0, centerX, centerY, 310.0f, false);
				// which is switched once the second half is set up; the next fling sets it again
				// before the first half ends.
				which = true;
			} else {
				rotation = new Rotate3d(-90, 0, centerX, centerY, 310.0f, false);
				which = false;
			}
			rotation.setDuration(250);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			itemView.startAnimation(rotation);
			// Rebinding here shows the entry at the index the fling already changed, as the second
			// half begins.
			adapterYear.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
