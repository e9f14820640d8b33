package com.lanvitix.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvitix.mobile.input.OriginalMobileInputProfile;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;

import jvva.awt.AndroidAwtBridge;

final class AndroidGameSurfaceView
		extends SurfaceView
		implements SurfaceHolder.Callback,
				Runnable,
				AndroidAwtBridge.Sink,
				OriginalMobileInputProfile.Source,
				AndroidMobilePlatform.Host,
				NativeInputPrompt.Host {

	private static final int GOLD = Color.rgb(214, 178, 94);
	private static final int ERROR_RED = Color.rgb(255, 82, 82);
	private static final int TEXT = Color.rgb(237, 240, 243);
	private static final int MUTED = Color.rgb(155, 164, 174);

	/**
	 * The draw helpers below share this Paint, Path and RectF as scratch objects and leave style,
	 * color and stroke width as they were last set. Each helper sets what it needs before drawing,
	 * and only one helper may run at a time.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Helpers overwrite this field while drawing. A caller must not pass it as a helper's rect
	 * argument, or the bounds would change partway through.
	 */
	private final RectF rect = new RectF();

	private volatile boolean errorReaderTouchArmed;
	private volatile boolean touchStartedOnPluginOverlay;
	private volatile int pluginOverlayDownAction = 0;

	private void drawCompactKeyboardGlyph(Canvas canvas, RectF rect, boolean active, boolean pressed) {
		// A pressed glyph shifts down by depth, while left and right stay put.
		float depth = pressed ? dp(0.7f) : 0f;
		float left = rect.left + dp(4.5f);
		float top = rect.top + dp(6.5f) + depth;
		float right = rect.right - dp(4.5f);
		float bottom = rect.bottom - dp(5.5f) + depth;
		// The shadow is drawn first, offset down and right, so the body drawn next covers all of
		// it but the offset edge.
		this.rect.set(left + dp(0.8f), top + dp(1.5f), right + dp(0.8f), bottom + dp(1.5f));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(185, 0, 0, 0));
		canvas.drawRoundRect(this.rect, dp(3.2f), dp(3.2f), paint);
		this.rect.set(left, top, right, bottom);
		paint.setColor(active ? Color.rgb(128, 96, 38) : Color.rgb(66, 75, 84));
		canvas.drawRoundRect(this.rect, dp(3.2f), dp(3.2f), paint);
		this.rect.set(left + dp(0.8f), top + dp(0.8f), right - dp(0.8f), bottom - dp(0.9f));
		paint.setColor(active ? Color.rgb(49, 39, 24) : Color.rgb(25, 31, 37));
		canvas.drawRoundRect(this.rect, dp(2.5f), dp(2.5f), paint);
		paint.setStyle(Paint.Style.STROKE);
		// Strokes are kept at least one pixel wide so thin outlines stay visible at low densities.
		paint.setStrokeWidth(Math.max(dp(0.65f), 1f));
		paint.setColor(active ? Color.rgb(255, 213, 112) : Color.rgb(181, 194, 205));
		canvas.drawRoundRect(this.rect, dp(2.5f), dp(2.5f), paint);

		float keyLeft = left + dp(2.1f);
		float keyRight = right - dp(2.1f);
		float rowTop = top + dp(2.2f);
		float keyHeight = dp(2.55f);
		float rowGap = dp(3.45f);
		for (int row = 0; row < 3; row++) {
			int keyCount = row == 0 ? 8 : row == 1 ? 7 : 6;
			// Each lower row is pulled in by 0.7dp per side and has one key fewer (8, 7, 6), which
			// gives the staggered keyboard look.
			float rowInset = row * dp(0.7f);
			float rowLeft = keyLeft + rowInset;
			float rowRight = keyRight - rowInset;
			float keyGap = dp(0.55f);
			// Splits the row so keyCount keys plus keyCount - 1 gaps fill it exactly. For example,
			// a 20-unit row with a 0.55 gap and 8 keys gives keys (20 - 3.85) / 8 ≈ 2.02 wide.
			float keyWidth = (rowRight - rowLeft - keyGap * (keyCount - 1)) / keyCount;
			float y = rowTop + rowGap * row;
			for (int key = 0; key < keyCount; key++) {
				float x = rowLeft + key * (keyWidth + keyGap);
				drawCompactKeyboardKey(canvas, x, y, keyWidth, keyHeight, active);
			}
		}

		// The space-bar row sits one row gap below the third key row. Its two side keys take 18%
		// of the width each, and the bar takes the rest minus the two gaps.
		float spaceTop = rowTop + rowGap * 3f;
		float spaceWidth = keyRight - keyLeft;
		float spaceGap = dp(0.65f);
		float sideWidth = spaceWidth * 0.18f;
		drawCompactKeyboardKey(canvas, keyLeft, spaceTop, sideWidth, keyHeight, active);
		drawCompactKeyboardKey(canvas, keyLeft + sideWidth + spaceGap, spaceTop,
				spaceWidth - sideWidth * 2f - spaceGap * 2f, keyHeight, active);
		drawCompactKeyboardKey(canvas, keyRight - sideWidth, spaceTop, sideWidth, keyHeight, active);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(dp(0.45f), 1f));
		paint.setColor(active ? Color.argb(190, 255, 232, 166) : Color.argb(155, 232, 239, 244));
		canvas.drawLine(left + dp(3.3f), top + dp(1.2f), right - dp(3.3f), top + dp(1.2f), paint);
	}

	private void drawCompactKeyboardKey(Canvas canvas, float x, float y, float width, float height, boolean active) {
		float radius = dp(0.65f);
		// Shadow first, 0.45dp below the key, then the face over it, then a thin highlight strip
		// along the top edge.
		rect.set(x, y + dp(0.45f), x + width, y + height + dp(0.45f));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(205, 0, 0, 0));
		canvas.drawRoundRect(rect, radius, radius, paint);
		rect.set(x, y, x + width, y + height);
		paint.setColor(active ? Color.rgb(196, 153, 65) : Color.rgb(111, 125, 137));
		canvas.drawRoundRect(rect, radius, radius, paint);
		rect.set(x + dp(0.25f), y + dp(0.2f), x + width - dp(0.25f), y + dp(0.75f));
		paint.setColor(active ? Color.argb(205, 255, 226, 150) : Color.argb(185, 225, 234, 240));
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	private void drawCompactGearGlyph(Canvas canvas, RectF rect, int color) {
		float centerX = rect.centerX();
		float centerY = rect.centerY();
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is never thinner than 1.3px, however small dp(1) is.
		paint.setStrokeWidth(Math.max(1.3f, dp(1)));
		paint.setColor(color);
		// Eight spokes at 45° steps, each running from the outer ring (radius 7dp) out to 10dp.
		for (int i = 0; i < 8; i++) {
			double angle = i * Math.PI * 2.0 / 8.0;
			canvas.drawLine(centerX + (float) Math.cos(angle) * dp(7),
					centerY + (float) Math.sin(angle) * dp(7),
					centerX + (float) Math.cos(angle) * dp(10),
					centerY + (float) Math.sin(angle) * dp(10),
					paint);
		}
		canvas.drawCircle(centerX, centerY, dp(7), paint);
		canvas.drawCircle(centerX, centerY, dp(3), paint);
	}

	private void drawCompactTextButton(Canvas canvas, RectF rect, String text, boolean active, boolean pressed) {
		drawCompactButtonBase(canvas, rect, active, pressed);
		drawText(canvas, text, rect.centerX(), rect.centerY() + dp(4), 10,
				active ? Color.rgb(255, 221, 123) : TEXT, 1, Paint.Align.CENTER);
		drawCompactButtonActiveDot(canvas, rect, active);
	}

	private boolean drawCompactIconButton(Canvas canvas, RectF rect, Bitmap icon, boolean active, boolean pressed) {
		// Returns false and draws nothing when there is no usable bitmap, so the caller can draw
		// something else in its place.
		if (icon == null || icon.isRecycled()) {
			return false;
		}
		drawCompactButtonBase(canvas, rect, active, pressed);
		float iconSize = Math.min(rect.width() - dp(18), rect.height() - dp(8));
		this.rect.set(rect.centerX() - iconSize / 2f, rect.centerY() - iconSize / 2f,
				rect.centerX() + iconSize / 2f, rect.centerY() + iconSize / 2f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(238, 245, 242, 232));
		canvas.drawRoundRect(this.rect, dp(4), dp(4), paint);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawBitmap(icon, null, this.rect, paint);
		// Filtering and dithering apply only to the icon. They are turned off again because the
		// shared paint is reused by later draws.
		paint.setFilterBitmap(false);
		paint.setDither(false);
		drawCompactButtonActiveDot(canvas, rect, active);
		return true;
	}

	private void drawCompactButtonBase(Canvas canvas, RectF rect, boolean active, boolean pressed) {
		float radius = dp(7);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.argb(230, 49, 39, 22) : Color.argb(205, 9, 13, 17));
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The 2dp inset is drawn twice, first filled as a tint and then stroked as a border, with
		// the radius reduced by 1dp to follow the outer corner.
		this.rect.set(rect.left + dp(2), rect.top + dp(2), rect.right - dp(2), rect.bottom - dp(2));
		paint.setColor(active ? Color.argb(70, 255, 218, 120) : Color.argb(42, 255, 255, 255));
		canvas.drawRoundRect(this.rect, radius - dp(1), radius - dp(1), paint);
		this.rect.set(rect.left + dp(2), rect.top + dp(2), rect.right - dp(2), rect.bottom - dp(2));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(1));
		paint.setColor(active ? Color.rgb(228, 185, 83) : Color.rgb(84, 91, 98));
		canvas.drawRoundRect(this.rect, radius - dp(1), radius - dp(1), paint);
	}

	private void drawCompactButtonActiveDot(Canvas canvas, RectF rect, boolean active) {
		if (!active) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(78, 213, 88));
		canvas.drawCircle(rect.right - dp(7), rect.top + dp(7), dp(3), paint);
	}

	private void drawErrorReaderButton(Canvas canvas, int width, int height, long uptimeMillis) {
		RectF rect = getErrorReaderButtonRect(width, height);
		boolean diagnostic = hasCurrentDiagnostic(uptimeMillis);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(diagnostic ? Color.argb(220, 60, 8, 10) : Color.argb(190, 18, 24, 30));
		canvas.drawRoundRect(rect, dp(8), dp(8), paint);
		paint.setStyle(Paint.Style.STROKE);
		// The outline is thicker while errorReaderTouchArmed is set.
		paint.setStrokeWidth(dp(errorReaderTouchArmed ? 2 : 1));
		paint.setColor(diagnostic ? ERROR_RED : Color.rgb(104, 91, 60));
		canvas.drawRoundRect(rect, dp(8), dp(8), paint);
		drawText(canvas, "ERR", rect.centerX(), rect.centerY() + dp(5), 12,
				diagnostic ? ERROR_RED : GOLD, 1, Paint.Align.CENTER);
		if (diagnostic) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(ERROR_RED);
			canvas.drawCircle(rect.right - dp(9), rect.top + dp(9), dp(4), paint);
		}
	}

	private RectF getErrorReaderButtonRect(int width, int height) {
		float size = dp(58);
		float side = dp(34);
		float margin = dp(10);
		float cutoutTop = AndroidAwtBridge.getSafeInsetTop();
		// Clamping right to at least size + margin keeps the left edge at or past margin. With a
		// narrow width, the button pins to the left margin instead of going off-screen.
		float right = Math.max(size + margin, (float) width - AndroidAwtBridge.getSafeInsetRight() - margin);
		// The button sits margin below the top cutout inset, but never lower than height - side -
		// margin. If the cutout pushes it past that limit, the bottom limit wins. If height is
		// smaller than side + 2 * margin, top falls back to margin.
		float top = Math.min(Math.max(margin, cutoutTop + margin), Math.max(margin, height - side - margin));
		// A new RectF is built on every call, so callers may keep or change it without affecting
		// the shared field.
		return new RectF(right - size, top, right, top + side);
	}

	private void drawGearIcon(Canvas canvas, RectF rect, int color) {
		float centerX = rect.centerX();
		float centerY = rect.centerY();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(color);
		canvas.drawCircle(centerX, centerY, dp(10), paint);
		// Eight spokes from 12dp to 16dp, just outside the 10dp ring.
		for (int i = 0; i < 8; i++) {
			double angle = i * Math.PI * 2.0 / 8.0;
			canvas.drawLine(centerX + (float) Math.cos(angle) * dp(12),
					centerY + (float) Math.sin(angle) * dp(12),
					centerX + (float) Math.cos(angle) * dp(16),
					centerY + (float) Math.sin(angle) * dp(16),
					paint);
		}
		// The filled center is drawn last so it sits on top of the ring stroke.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(34, 30, 25));
		canvas.drawCircle(centerX, centerY, dp(4), paint);
	}

	private void drawPluginStripButton(Canvas canvas, RectF rect, String text, boolean enabled, int action) {
		// The button shows pressed only while a touch that began on the plugin overlay is down on
		// this same action.
		drawOsrsPluginButtonFrame(canvas, rect, enabled, touchStartedOnPluginOverlay
				&& pluginOverlayDownAction == action);
		if (enabled) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(80, 206, 78));
			canvas.drawCircle(rect.right - dp(9), rect.top + dp(9), dp(4), paint);
			paint.setColor(Color.rgb(24, 78, 25));
			canvas.drawCircle(rect.right - dp(9), rect.top + dp(9), dp(2), paint);
		}
		int iconColor = enabled ? Color.rgb(244, 205, 92) : Color.rgb(133, 126, 106);
		// Only action 4 has an icon here. Other actions show just the frame, the enabled dot and
		// the label.
		if (action == 4) {
			drawKeyboardPluginIcon(canvas, rect, iconColor);
		}
		drawText(canvas, text, rect.centerX(), rect.bottom - dp(6), 9,
				enabled ? TEXT : MUTED, 1, Paint.Align.CENTER);
	}

	/**
	 * Layers from outside in: dark body, a 2dp inset, a 5dp inset, then the outer outline. After
	 * that, a light line near the top and a dark line near the bottom give a bevel.
	 */
	private void drawOsrsPluginButtonFrame(Canvas canvas, RectF rect, boolean enabled, boolean pressed) {
		float radius = dp(8);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(18, 14, 11));
		canvas.drawRoundRect(rect, radius, radius, paint);
		this.rect.set(rect.left + dp(2), rect.top + dp(2), rect.right - dp(2), rect.bottom - dp(2));
		paint.setColor(enabled ? Color.rgb(92, 78, 55) : Color.rgb(53, 49, 43));
		canvas.drawRoundRect(this.rect, radius - dp(1), radius - dp(1), paint);
		this.rect.set(rect.left + dp(5), rect.top + dp(5), rect.right - dp(5), rect.bottom - dp(5));
		paint.setColor(enabled ? Color.rgb(69, 61, 47) : Color.rgb(38, 39, 38));
		canvas.drawRoundRect(this.rect, radius - dp(2), radius - dp(2), paint);
		paint.setStyle(Paint.Style.STROKE);
		// The outline doubles in width while pressed. It is reset to 1dp for the bevel lines
		// after.
		paint.setStrokeWidth(pressed ? dp(2) : dp(1));
		paint.setColor(enabled ? Color.rgb(190, 143, 58) : Color.rgb(87, 77, 62));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setStrokeWidth(dp(1));
		paint.setColor(Color.argb(150, 238, 218, 160));
		canvas.drawLine(rect.left + dp(8), rect.top + dp(5), rect.right - dp(8), rect.top + dp(5), paint);
		paint.setColor(Color.argb(150, 4, 4, 4));
		canvas.drawLine(rect.left + dp(8), rect.bottom - dp(5), rect.right - dp(8), rect.bottom - dp(5), paint);
	}

	private void drawKeyboardPluginIcon(Canvas canvas, RectF rect, int color) {
		float cx = rect.centerX();
		float cy = rect.top + dp(23);
		float w = dp(17);
		float h = dp(10);
		this.rect.set(cx - w, cy - h, cx + w, cy + h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(22, 27, 31));
		canvas.drawRoundRect(this.rect, dp(4), dp(4), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(1));
		paint.setColor(color);
		canvas.drawRoundRect(this.rect, dp(4), dp(4), paint);
		for (int row = -1; row <= 1; row++) {
			float y = cy + row * dp(5);
			canvas.drawLine(cx - dp(12), y, cx + dp(12), y, paint);
		}
		canvas.drawLine(cx - dp(6), cy - dp(8), cx - dp(6), cy + dp(8), paint);
		canvas.drawLine(cx + dp(6), cy - dp(8), cx + dp(6), cy + dp(8), paint);
	}

	private void drawLootTrackerPluginIcon(Canvas canvas, RectF rect, int color) {
		float cx = rect.centerX();
		float cy = rect.top + dp(24);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(108, 66, 32));
		// The path is reset before each new shape because it is shared with the other icon
		// helpers.
		path.reset();
		path.moveTo(cx - dp(14), cy + dp(10));
		path.lineTo(cx - dp(10), cy - dp(5));
		path.lineTo(cx - dp(4), cy - dp(12));
		path.lineTo(cx + dp(9), cy - dp(9));
		path.lineTo(cx + dp(14), cy + dp(8));
		path.close();
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(Color.rgb(52, 31, 13));
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(cx - dp(3), cy + dp(2), dp(3), paint);
		canvas.drawCircle(cx + dp(5), cy + dp(3), dp(3), paint);
	}

	private void drawTileMarkersPluginIcon(Canvas canvas, RectF rect, int color) {
		float cx = rect.centerX();
		float cy = rect.top + dp(24);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(154, 34, 34));
		path.reset();
		path.moveTo(cx, cy - dp(12));
		path.lineTo(cx + dp(16), cy - dp(2));
		path.lineTo(cx, cy + dp(11));
		path.lineTo(cx - dp(16), cy - dp(2));
		path.close();
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(2));
		paint.setColor(color);
		canvas.drawPath(path, paint);
		paint.setStrokeWidth(dp(1));
		paint.setColor(Color.rgb(70, 16, 16));
		canvas.drawLine(cx - dp(10), cy - dp(2), cx + dp(10), cy - dp(2), paint);
		canvas.drawLine(cx, cy - dp(8), cx, cy + dp(7), paint);
	}

	private void drawPluginToggleRow(Canvas canvas, RectF rect, String label, String hint, boolean enabled) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(210, 25, 31, 37));
		canvas.drawRoundRect(rect, dp(10), dp(10), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(1));
		paint.setColor(Color.rgb(62, 72, 82));
		canvas.drawRoundRect(rect, dp(10), dp(10), paint);
		drawText(canvas, label, rect.left + dp(14), rect.top + dp(22), 14, TEXT, 1, Paint.Align.LEFT);
		drawText(canvas, hint, rect.left + dp(14), rect.top + dp(41), 11, MUTED, 0, Paint.Align.LEFT);
		// The toggle is placed 70dp in from the row's right edge.
		drawToggle(canvas, rect.right - dp(70), rect.centerY() - dp(13), enabled);
	}

}
