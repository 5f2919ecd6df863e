/*
 * A side menu with two touch-driven rows: one opens the app's store page for rating, and the other
 * signs out of any stored logins. Each row switches its text colour and divider image to the
 * pressed look on finger down. On finger up it restores the normal look and then runs its action.
 */
package com.QuameFen.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuameFen.Tools.AccessTokenKeeper;
import com.QuameFen.Tools.Tools;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class FragmentMenu extends FragmentBase implements OnTouchListener {
	private LinearLayout button_logout, button_about;
	private View view_line_about, view_line_logout;
	private TextView textView_logout, textView_about;
	private Tools tools;
	private Oauth2AccessToken mAccessToken;

	@Override
	public int setContentView() {
		return R.layout.frame_menu;
	}

	@Override
	public void initView() {
		view_line_about = contentView.findViewById(R.id.view_menu_about);
		view_line_logout = contentView.findViewById(R.id.view_menu_logout);
		button_about = (LinearLayout) contentView
				.findViewById(R.id.button_menu_about);
		textView_about = (TextView) contentView
				.findViewById(R.id.textview_menu_about);
		button_logout = (LinearLayout) contentView
				.findViewById(R.id.button_menu_logout);
		textView_logout = (TextView) contentView
				.findViewById(R.id.textview_menu_logout);

		// This is the only use of `tools`, which reads and resets the `qq` preference on logout.
		tools = Tools.Initialize(getActivity());
		button_about.setOnTouchListener(this);
		button_logout.setOnTouchListener(this);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Actions fire on ACTION_UP rather than on a click, and returning false leaves the event
		// unconsumed.
		switch (v.getId()) {
		case R.id.button_menu_about:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				textView_about.setTextColor(getResources().getColor(
						R.color.right_menu_text_down));
				view_line_about
						.setBackgroundResource(R.drawable.icon_menu_ling_d);
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				textView_about.setTextColor(getResources().getColor(
						R.color.right_menu_text_up));
				view_line_about
						.setBackgroundResource(R.drawable.icon_menu_ling_u);
				// If no app can handle the market link, startActivity throws, and the catch turns
				// that into a toast.
				try {
					Uri uri = Uri
							.parse("market://details?id=com.QuameFen.Activity");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Tools.ToastShot(getActivity(), "没有发现有关评论的应用管理软件");
				}
			}
			break;
		case R.id.button_menu_logout:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				textView_logout.setTextColor(getResources().getColor(
						R.color.right_menu_text_down));
				view_line_logout
						.setBackgroundResource(R.drawable.icon_menu_ling_d);
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				textView_logout.setTextColor(getResources().getColor(
						R.color.right_menu_text_up));
				view_line_logout
						.setBackgroundResource(R.drawable.icon_menu_ling_u);
				mAccessToken = AccessTokenKeeper.readAccessToken(getActivity());
				// The Weibo token is cleared only when its string is non-empty.
				if (!mAccessToken.getToken().equals("")) {
					AccessTokenKeeper.clear(getActivity());
					Tools.ToastShot(getActivity(), "账号退出");
				}
				// A stored value of `qq` marks that login, and writing `aa` back counts as signed
				// out. Both checks can pass, giving two toasts.
				if (tools.ReadSP("qq", "aa").equals("qq")) {
					tools.EditSP("qq", "aa");
					Tools.ToastShot(getActivity(), "账号退出");
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
}
