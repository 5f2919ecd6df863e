/*
 * Returns a new ARGB_8888 copy of a bitmap, clipped to a rounded rectangle and outlined with a 2px
 * stroke; the source bitmap is not drawn on.
 */
package com.QuameFen.Cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 圆角（圆形）头像处理
 */
public class RoundImageView {

	/**
	 * 按roundPx圆角裁剪图片，并以strokeColor描边
	 */
	public Bitmap getRoundBitmap(Bitmap bitmap, int roundPx, int strokeColor) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, and that
		// does the clipping.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// 描边
		Paint stroke = new Paint();
		stroke.setAntiAlias(true);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(2);
		stroke.setColor(strokeColor);
		// Insetting by half the 2px stroke keeps the whole outline inside the bitmap instead of
		// half cut off at the edges.
		rect.inset(1, 1);
		canvas.drawRoundRect(rect, roundPx, roundPx, stroke);
		return output;
	}
}
