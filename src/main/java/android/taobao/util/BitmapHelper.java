/*
 * Bitmap helpers. a draws a progress badge with an icon, a bar and a percentage. b decodes bytes,
 * and c checks the leading bytes for common image signatures.
 */
package android.taobao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapHelper {

	/** 图片进度：底色圆角框、图标、已完成部分的进度条与百分比 */
	public static Drawable a(Drawable icon, int fontSize, int bgColor, int fgColor, float cornerRadius, int percent) {
		// Width fits at least four font sizes for the text, and height adds two font sizes below
		// the icon. Example: a 48x48 icon with fontSize 20 gives 80x88.
		int width = Math.max(icon.getIntrinsicWidth(), fontSize * 4);
		int height = icon.getIntrinsicHeight() + fontSize * 2;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(bgColor);
		canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
		// Centres the icon horizontally along the top edge.
		int left = (width - icon.getIntrinsicWidth()) / 2;
		icon.setBounds(left, 0, left + icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		icon.draw(canvas);
		paint.setColor(fgColor);
		// The bar is fontSize/4 tall along the bottom, filled from the left. Example: percent 50
		// on width 80 fills 40 px.
		canvas.drawRect(0, height - fontSize / 4f, width * percent / 100f, height, paint);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text baseline sits 1.3 font sizes below the icon's bottom edge.
		canvas.drawText(percent + "%", width / 2f, icon.getIntrinsicHeight() + fontSize * 1.3f, paint);
		return new BitmapDrawable(bitmap);
	}

	/** 解码图片 */
	public static Bitmap b(byte[] data) {
		// BitmapFactory returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 是否 JPEG、PNG、GIF 或 BMP */
	public static boolean c(byte[] data) {
		// Fewer than 4 bytes are rejected, although only the first two are compared.
		if (data == null || data.length < 4) {
			return false;
		}
		// & 0xff turns signed bytes into 0 to 255, so they compare correctly with 0xff and 0x89.
		int b0 = data[0] & 0xff, b1 = data[1] & 0xff;
		return (b0 == 0xff && b1 == 0xd8) || (b0 == 0x89 && b1 == 'P') || (b0 == 'G' && b1 == 'I')
				|| (b0 == 'B' && b1 == 'M');
	}
}
