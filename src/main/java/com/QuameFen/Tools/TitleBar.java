/*
 * Wraps a shared title bar. Either constructor looks up the title text, back row and four buttons
 * by id once. Each getter makes its control visible before returning it, so a screen shows only
 * the controls it asks for, while setTitle changes only the text.
 */
package com.QuameFen.Tools;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QuameFen.Activity.R;

public class TitleBar {
	
	private TextView textView_title;
	private LinearLayout line_title_bar_back;
	private Button button_back;
	private Button button_menu;
	private Button button_more;
	private Button button_record;

	/**
	 * Searches only this view's subtree. An id that is not found leaves its field null, and later
	 * calls on that field throw NullPointerException.
	 */
	public TitleBar(View view){
		textView_title=(TextView) view.findViewById( R.id.textview_title_bar);
		line_title_bar_back=(LinearLayout)view.findViewById(R.id.line_title_bar_back);
		button_back=(Button)view.findViewById(R.id.button_title_bar_back);
		button_menu=(Button)view.findViewById(R.id.button_title_bar_menu);
		button_more=(Button)view.findViewById(R.id.button_title_bar_more);
		button_record=(Button)view.findViewById(R.id.button_title_bar_record);
	}
	
	/**
	 * Searches the activity's content view, so it needs setContentView to have run first.
	 */
	public TitleBar(Activity activity){
		textView_title=(TextView) activity.findViewById( R.id.textview_title_bar);
		line_title_bar_back=(LinearLayout)activity.findViewById(R.id.line_title_bar_back);
		button_back=(Button)activity.findViewById(R.id.button_title_bar_back);
		button_menu=(Button)activity.findViewById(R.id.button_title_bar_menu);
		button_more=(Button)activity.findViewById(R.id.button_title_bar_more);
		button_record=(Button)activity.findViewById(R.id.button_title_bar_record);
	}
	
	public void setTitle(String str){
		textView_title.setText(str);
	}
	
	/**
	 * Calling the getter is what shows the button: even fetching it just to attach a listener
	 * makes it visible.
	 */
	public Button getBack(){
		button_back.setVisibility(View.VISIBLE);
		return button_back;
	}
	
	public LinearLayout getLine_title_bar_back(){
		line_title_bar_back.setVisibility(View.VISIBLE);
		return line_title_bar_back;
	}
	
	public Button getMore(){
		button_more.setVisibility(View.VISIBLE);
		return button_more;
	}
	
	public Button getMenu(){
		button_menu.setVisibility(View.VISIBLE);
		return button_menu;
	}
	
	public Button getRecord(){
		button_record.setVisibility(View.VISIBLE);
		return button_record;
	}
}
