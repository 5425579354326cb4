/*
 * Scales an image so its shorter side equals maxwidth, then, keeping the ratio, shrinks it to half
 * the screen height or width whenever it reaches that screen size.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;

public class CacluteWidthHeight {
	public static int[] caluteWH(int originWidth, int originHeight,
			int maxwidth, Context context) {
		int width1 = DimenTool.getWidthPx(context);
		int height1 = DimenTool.getHeightPx(context);
		int width, height;
		if (originWidth <= originHeight) {
			width = maxwidth;
			// E.g. 400x800 with maxwidth 300 gives height 800*0.75 = 600, so 300x600 before the
			// screen checks.
			height = (int) (originHeight * ((double) maxwidth / originWidth));
		} else {
			width = (int) (originWidth * ((double) maxwidth / originHeight));
			height = maxwidth;
		}
		// 超出屏幕高度时缩小到屏幕高度的一半
		if (height >= height1) {
			int f = height1 / 2;
			// E.g. height 2400 on a 1920px screen: f = 960, and width is divided by 2400/960 =
			// 2.5.
			width = (int) (width / ((double) height / f));
			height = f;
		}
		// 超出屏幕宽度时缩小到屏幕宽度的一半
		if (width >= (width1)) {
			int m = width1 / 2;
			height = (int) (height / ((double) width / m));
			width = m;
		}

		return new int[] { width, height };
	}
}
