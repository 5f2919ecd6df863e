/*
 * Formats the current time to the minute in the device's default time zone and locale.
 */
package com.QuameFen.Tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTestUtil {

	// 当前时间，如 2014-05-12 08:30
	@SuppressLint("SimpleDateFormat")
	public static String FormatTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
