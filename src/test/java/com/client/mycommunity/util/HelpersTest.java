/*
 * Checks the screen and path helpers under one emulated screen, and checks that a two-page cursor
 * view draws each page mark in the shape chosen by its cursor type. The cursor marks are observed
 * through a canvas that records its draw calls as text instead of painting.
 */
package com.client.mycommunity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;

import com.client.mycommunity.activity.R;
import com.client.mycommunity.components.CursorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The qualifiers give an xhdpi screen of 320x480 dp, so the density is 2 and the pixel size is
 * 640x960; the expected figures below follow from this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-xhdpi")
public class HelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void screenFiguresImageNameAndSdPath() {
		assertEquals(320, ToolUtil.getDpi(context));
		// 480 dp times density 2 gives 960 px.
		assertEquals(960, ToolUtil.getHeight(context));
		assertEquals("960/640", ToolUtil.getScreenScale(context));
		assertEquals(6, ToolUtil.getFontSize(context));
		// 10 sp times scale 2 gives 20 px.
		assertEquals(20, WebViewUtil.sp2px(context, 10));
		assertTrue(ToolUtil.getImageName().matches("\\d{8}_\\d{6}\\.jpg"));
		// The storage state is set to mounted first, so the expected value is the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().toString(), ToolUtil.getSDPath());
	}

	/** Draws two marks of 20 with the first current, and tells each mark's shape, size and colour. */
	private static String draw(CursorView cursor) {
		final StringBuilder marks = new StringBuilder();
		cursor.setMaxPages(2);
		cursor.setPage(0);
		cursor.layout(0, 0, 50, 20);
		// Only circle and rounded-rectangle calls are recorded, in drawing order, so the returned
		// text lists the marks from first to last.
		cursor.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				marks.append("circle " + radius + " " + paint.getColor() + ";");
			}

			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				marks.append("rect " + rect.width() + "x" + rect.height() + " " + paint.getColor() + ";");
			}
		});
		return marks.toString();
	}

	@Test
	public void cursorDrawsCirclesOrRoundedMarksInTheCurrentPagesColour() {
		int current = context.getResources().getColor(R.color.title_bg);
		CursorView cursor = new CursorView(context);
		assertEquals("circle 10.0 " + current + ";circle 10.0 " + Color.WHITE + ";", draw(cursor));
		// The same view is drawn again, so only the cursor type differs between the two
		// expectations.
		cursor.setCursorType(CursorView.TYPE_ROUNDRECT);
		assertEquals("rect 20.0x10.0 " + current + ";rect 20.0x10.0 " + Color.WHITE + ";", draw(cursor));
	}
}
