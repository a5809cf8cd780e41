/*
 * Displays a loaded bitmap in an image view as a drawable whose corners are rounded only where a
 * four-bit mask says so. display checks that the target wraps an ImageView, then builds a
 * FlexibleRoundedDrawable from the displayer's radius and mask fields. The drawable fills its
 * bounds with the bitmap through a shader, draws a rounded rectangle, and then paints square
 * patches over the corners that should stay sharp. onBoundsChange rescales the shader to the new
 * size, so bounds must be set before draw gives a filled image.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {
	/**
	 * Both values are handed unchanged to each drawable that display creates; the mask bits are
	 * explained on the drawable's own field.
	 */
	protected int cornerRadius;
	protected int cornerMask;

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware,
			LoadedFrom loadedFrom) {
		// Any other ImageAware type is rejected with an IllegalArgumentException before a drawable
		// is built.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException(
					"ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius,
				cornerMask));

	}

	public static class FlexibleRoundedDrawable extends Drawable {
		protected final float radius;
		protected final BitmapShader shader;
		protected final RectF bitmapRect;
		protected final RectF bounds = new RectF();
		protected final Paint paint;
		// Bits 1, 2, 4, 8: top-left, top-right, bottom-left, bottom-right corner stays rounded
		private int cornerMask;

		public FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int cornerMask) {
			radius = cornerRadius;
			this.cornerMask = cornerMask;

			// CLAMP repeats the edge pixels if the shaded area is larger than the bitmap;
			// bitmapRect keeps the source size so onBoundsChange can map it onto the bounds.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRoundRect(bounds, radius, radius, paint);

			// Corners not in the mask are painted over square
			int squareMask = cornerMask ^ 0xf;
			// XOR with 0xf flips the low four bits: mask 0x3 (both top corners rounded) gives 0xc,
			// so both bottom corners are squared. Each patch is a radius-by-radius square filled
			// from the same shader, so it covers the curve with bitmap pixels.
			try {
				if ((squareMask & 0x01) != 0) {
					canvas.drawRect(0, 0, radius, radius, paint);
				}
				if ((squareMask & 0x02) != 0) {
					canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
				}
				if ((squareMask & 0x04) != 0) {
					canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
				}
				if ((squareMask & 0x08) != 0) {
					canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// The origin is reset to 0,0 because the corner patches in draw are placed in local
			// coordinates starting at zero.
			this.bounds.set(0, 0, bounds.width(), bounds.height());
			Matrix shaderMatrix = new Matrix();
			// FILL stretches each axis separately: a 100x50 bitmap in 200x200 bounds is scaled by
			// 2 across and by 4 down.
			shaderMatrix.setRectToRect(bitmapRect, this.bounds,
					Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// TRANSLUCENT because the rounded corners leave transparent pixels.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
