/*
 * An ImageView that draws its normal content into an offscreen bitmap, then paints that bitmap
 * through a circular shader with a white ring on top. The bitmap is kept between draws and only
 * reallocated when the view size changes. The ring width starts at 2 dp, and setBorderWidth takes
 * pixels.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片画在圆里，外面一圈边框
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderWidth = (int) (2 * context.getResources().getDisplayMetrics().density);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// 先按 ImageView 的缩放方式画到位图上，再用位图填充圆
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		mBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(mBitmap));
		mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(w, h) / 2f;
		// The image circle is inset by the border width, and the ring is stroked along its middle.
		// For a 100 x 80 view with a 4 px border the radius is 40, the image fills radius 36 and
		// the ring spans 36 to 40.
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
