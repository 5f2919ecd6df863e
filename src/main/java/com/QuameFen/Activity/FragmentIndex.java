/*
 * Shows a paged list of entries with pull-down reload, pull-up paging and a header button that
 * opens another screen. JTService.LoadEntry is given the page number, the page size and the shared
 * handler. The handler is the one place where results come back: it merges each batch into
 * entryEntities, advances pageIndex and stops the refresh indicators. It also compares the next
 * page with total to decide whether more pages can be pulled. Both pull callbacks read and write
 * pageIndex, so they depend on the handler having run for the previous request.
 */
package com.QuameFen.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.QuameFen.Adapter.EntryListAdapter;
import com.QuameFen.Cache.JTService;
import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.PullToRefresh.PullToRefreshBase;
import com.QuameFen.PullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.QuameFen.PullToRefresh.PullToRefreshListView;
import com.QuameFen.Tools.DateTestUtil;
import com.QuameFen.Tools.TitleBar;
import com.QuameFen.Tools.Tools;
import com.QuameFen.Tools.Util;

import java.util.ArrayList;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "ClickableViewAccessibility" })
public class FragmentIndex extends FragmentBase implements
		OnRefreshListener<ListView>, OnItemClickListener {
	private ListView listView;
	private Tools tools;
	private JTService jtService;
	private EntryListAdapter entryListAdapter;
	private ArrayList<EntryEntity> entryEntities;
	// Zero until the first batch arrives, so a pull-up before then sees page 1 > 0 and only shows
	// the last-page toast.
	private int total = 0;
	private PullToRefreshListView pullToRefreshListView;
	// The next page to request; each new fragment starts at 1, and it rises by one per successful
	// load.
	private int pageIndex = 1;
	// Page size, sent as a string and shared by every instance because it is static.
	private static String displayNumber = "20";

	@Override
	public int setContentView() {
		return R.layout.frame_index;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void initView() {
		TAG = "FragmentIndex";
		titleBar = new TitleBar(contentView);
		titleBar.setTitle("一语");
		titleBar.getMore().setOnClickListener(this);
		tools = Tools.Initialize(getActivity());
		jtService = new JTService();

		entryEntities = new ArrayList<EntryEntity>();
		entryListAdapter = new EntryListAdapter(getActivity());
		entryListAdapter.setEntryEntities(entryEntities);
		entryListAdapter.setScreenWidth(getActivity().getWindowManager()
				.getDefaultDisplay().getWidth());

		pullToRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.listview_entry);
		pullToRefreshListView.setOnRefreshListener(this);
		setLastUpdateTime();
		listView = pullToRefreshListView.getRefreshableView();
		listView.setSelector(R.color.transparent);
		listView.setOnItemClickListener(this);
		listView.setAdapter(entryListAdapter);
		listView.setDividerHeight(0);
		// Starts the first page load as soon as the views are wired, and the handler fills the
		// list when it arrives.
		jtService.LoadEntry(String.valueOf(pageIndex), displayNumber, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A load that ends after the screen has been left has nothing to show
			if (getActivity() == null || getActivity().isFinishing())
				return;
			switch (msg.what) {
			// A `what` of 0 carries the batch in `obj`; a `what` of 1 with `arg1` of -1 means the
			// load failed.
			case 0:
				ArrayList<EntryEntity> temp = (ArrayList<EntryEntity>) msg.obj;
				if (pageIndex == 1) {
					// Page 1, first or pulled down again, replaces the list reference, so the
					// adapter is handed the list again below; total is read from the first
					// element, so a batch must not be empty.
					entryEntities = temp;
					total = entryEntities.get(0).getTotal();
				} else {
					for (int i = 0; i < temp.size(); i++)
						entryEntities.add(temp.get(i));
				}
				// Advances only on success, so a failed page is asked for again on the next
				// pull-up.
				pageIndex++;
				// Needed because page 1 swaps in a new list object that the adapter does not hold
				// yet.
				entryListAdapter.setEntryEntities(entryEntities);
				entryListAdapter.notifyDataSetChanged();
				// Runs after every successful batch, but the dialog appears only while the `Index`
				// flag is still 0.
				DialogFirst();
				break;
			case 1:
				if (msg.arg1 == -1) {
					Tools.ToastShot(getActivity(), "加载失败，请重新加载！");
				}
				break;
			default:
				break;
			}
			// Runs on failure too, and both indicators are closed whichever direction was pulled,
			// so neither spinner is left running.
			setLastUpdateTime();
			pullToRefreshListView.onPullUpRefreshComplete();
			pullToRefreshListView.onPullDownRefreshComplete();

			// Total acts as a page count. With total 3, loading page 3 leaves pageIndex at 4,
			// which exceeds 3 and turns paging off.
			if (pageIndex > total) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(true);
			}
		}
	};

	// 首次运行时显示提示对话框
	public void DialogFirst() {
		// The flag is written as 1 right after showing, so the hint appears once per stored
		// preferences.
		if (tools.ReadSP("Index", 0) == 0) {
			Dialog dlg = new Dialog(getActivity(), R.style.WhiteDialog);// 初始化
			Window window = dlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.RIGHT);
			lp.alpha = 0.9f;
			window.setAttributes(lp);
			View dlgView = View.inflate(getActivity(),
					R.layout.view_dialog_index, null);
			View year = dlgView.findViewById(R.id.button_dialog_year);
			// The dialog rides on the button's tag so onClick can dismiss it without keeping a
			// field.
			year.setTag(dlg);
			year.setOnClickListener(this);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
			dlg.setContentView(dlgView);
			dlg.show();
			tools.EditSP("Index", 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_dialog_year:
			Dialog dlg = (Dialog) v.getTag();
			dlg.dismiss();
			break;
		case R.id.button_title_bar_more:
			// Navigates only when Util.isFastDoubleClick returns false.
			if (!Util.isFastDoubleClick()) {
				try {
					// Stops playback before leaving. An IllegalStateException from the player is
					// printed and ignored so navigation still happens.
					entryListAdapter.getMediaPlayer().stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				try {
					// Any exception while resetting the play icon is also swallowed, for the same
					// reason.
					entryListAdapter.getButton_anim().setBackgroundResource(
							R.drawable.icon_play_u);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent(getActivity(), ActivityYearToday.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slid_in_right,
						R.anim.slid_out_right);
			}
			break;
		default:
			break;
		}
	}

	private void setLastUpdateTime() {
		String text = DateTestUtil.FormatTime();
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts again from page 1, which replaces the list when it comes.
		pageIndex = 1;
		jtService.LoadEntry(String.valueOf(1), displayNumber, handler);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the same page-versus-total test as the handler, so no request is sent past the last
		// page.
		if (pageIndex > total) {
			Tools.ToastShot(getActivity(), "已经是最后一页了");
		} else
			jtService.LoadEntry(String.valueOf(pageIndex), displayNumber,
					handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		tools.EditSP("formfeed", "index");
		try {
			entryListAdapter.getMediaPlayer().stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		try {
			entryListAdapter.getButton_anim().setBackgroundResource(
					R.drawable.icon_play_u);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(getActivity(), ActivityIndexInfo.class);
		// The clicked position indexes entryEntities directly, and that entity is passed to the
		// detail screen.
		intent.putExtra("entity", entryEntities.get(position));
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slid_in_right,
				R.anim.slid_out_right);
	}
}
