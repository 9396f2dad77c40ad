/*
 * Static helpers for an Android app that draws corner images: screen measurements, mapping a style
 * index to four corner drawables, opening store, web and in-app pages, counting calls between
 * prompts, and checking whether one accessibility service is enabled. Shared state lives outside
 * this class. MyApplication.appContext is used for resources and package queries, and
 * MyApplication.preferences holds the prompt counters and the "clicked" flags. Each ...IfNeeded
 * method reads a counter, writes it back with commit() and may then call one of the show...
 * methods. Because of that, every call advances the cycle, so callers should invoke them once per
 * event they want counted.
 */
package com.draritro.roundcorner;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

/**
 * Every method is static and the class has no fields; whatever a caller needs to keep between
 * calls is stored in MyApplication.preferences.
 */
public class AppUtils {

	/**
	 * Returns the height in pixels taken by a soft navigation bar at the bottom, as the difference
	 * between the full display height and the height left for apps; 0 means no such difference was
	 * found.
	 */
	public static int getNavigationBarHeight(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills in the size apps may use. The same object is then refilled by
		// getRealMetrics below, so the usable height has to be copied out before that second call.
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// usable height EXCLUDES the size of the soft navigation bar, on devices with one
		int usableHeight = metrics.heightPixels;
		// getRealHeight returns the size including the soft nav bar
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		int softNavBarHeight = 0;
		// Example: real height 2340 and usable height 2214 give 2340 - 2214 = 126 pixels. Devices
		// without a soft bar, or a bar that takes width instead of height (often in landscape),
		// leave the heights equal, so the result stays 0 rather than going negative.
		if (realHeight > usableHeight) {
			// When softNav bar is available
			softNavBarHeight = realHeight - usableHeight;
		}

		return softNavBarHeight;
	}
	
	/**
	 * Asks the package manager which activity would answer a plain HOME intent, and returns that
	 * activity's package. MATCH_DEFAULT_ONLY limits the match to activities that accept the
	 * default category. When no default home is set, the answer can be the system chooser rather
	 * than a launcher.
	 */
	public static String getHomePackageName() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = MyApplication.appContext.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// resolveActivity may return null when nothing matches, and this line dereferences the
		// result without a check.
		return resolveInfo.activityInfo.packageName;
	}

	/**
	 * Sets all four corner images for the style at cornerIndex. Any view passed as null is skipped,
	 * so callers can update only some corners.
	 */
	public static void setCornerImages(int cornerIndex, ImageView iv_LeftTop, ImageView iv_LeftBottom,
			ImageView iv_RightTop, ImageView iv_RightBottom) {
		// cornerIndex is expected in 0..45. There is no default branch, so any other value returns
		// without touching a view. Each case sets all four non-null views from one drawable set.
		// The index and the drawable suffix follow no single rule (index 2 uses the _11 set, index
		// 6 the _19 set, index 11 the _2 set). Adding or reordering a style therefore means
		// editing this table, and any stored index keeps whatever meaning this table gives it.
		switch (cornerIndex) {
		case 0:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.ic_left_top_0);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.ic_left_bottom_0);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.ic_right_top_0);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.ic_right_bottom_0);
			}
			break;
		case 1:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.ic_left_top);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.ic_left_bottom);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.ic_right_top);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.ic_right_bottom);
			}
			break;
		case 2:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_11);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_11);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_11);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_11);
			}
			break;
		case 3:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_12);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_12);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_12);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_12);
			}
			break;
		case 4:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_13);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_13);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_13);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_13);
			}
			break;
		case 5:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_14);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_14);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_14);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_14);
			}
			break;
		case 6:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_19);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_19);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_19);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_19);
			}
			break;
		case 7:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_20);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_20);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_20);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_20);
			}
			break;
		case 8:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_21);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_21);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_21);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_21);
			}
			break;
		case 9:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_22);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_22);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_22);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_22);
			}
			break;
		case 10:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_23);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_23);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_23);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_23);
			}
			break;
		case 11:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_2);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_2);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_2);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_2);
			}
			break;
		case 12:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_3);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_3);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_3);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_3);
			}
			break;
		case 13:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_4);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_4);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_4);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_4);
			}
			break;
		case 14:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_5);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_5);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_5);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_5);
			}
			break;
		case 15:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_6);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_6);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_6);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_6);
			}
			break;
		case 16:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_7);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_7);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_7);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_7);
			}
			break;
		case 17:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_31);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_31);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_31);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_31);
			}
			break;
		case 18:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_32);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_32);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_32);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_32);
			}
			break;
		case 19:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_33);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_33);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_33);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_33);
			}
			break;
		case 20:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_34);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_34);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_34);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_34);
			}
			break;
		case 21:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_35);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_35);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_35);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_35);
			}
			break;
		case 22:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_36);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_36);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_36);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_36);
			}
			break;
		case 23:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_37);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_37);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_37);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_37);
			}
			break;
		case 24:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_38);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_38);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_38);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_38);
			}
			break;
		case 25:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_39);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_39);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_39);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_39);
			}
			break;
		case 26:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_40);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_40);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_40);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_40);
			}
			break;
		case 27:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_41);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_41);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_41);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_41);
			}
			break;
		case 28:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_42);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_42);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_42);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_42);
			}
			break;
		case 29:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_43);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_43);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_43);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_43);
			}
			break;
		case 30:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_44);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_44);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_44);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_44);
			}
			break;
		case 31:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_46);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_top_46);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_46);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_top_46);
			}
			break;
		case 32:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_47);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_top_47);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_47);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_top_47);
			}
			break;
		case 33:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_48);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_48);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_48);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_48);
			}
			break;
		case 34:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_49);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_49);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_49);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_49);
			}
			break;
		case 35:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_50);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_50);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_50);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_50);
			}
			break;
		case 36:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_51);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_51);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_51);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_51);
			}
			break;
		case 37:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_52);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_52);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_52);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_52);
			}
			break;
		case 38:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_53);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_53);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_53);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_53);
			}
			break;
		case 39:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_54);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_54);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_54);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_54);
			}
			break;
		case 40:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_55);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_55);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_55);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_55);
			}
			break;
		case 41:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_56);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_56);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_56);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_56);
			}
			break;
		case 42:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_57);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_57);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_57);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_57);
			}
			break;
		case 43:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_58);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_58);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_58);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_58);
			}
			break;
		case 44:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_59);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_59);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_59);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_59);
			}
			break;
		case 45:
			if (iv_LeftTop != null) {
				iv_LeftTop.setImageResource(R.drawable.left_top_60);
			}
			if (iv_LeftBottom != null) {
				iv_LeftBottom.setImageResource(R.drawable.left_bottom_60);
			}
			if (iv_RightTop != null) {
				iv_RightTop.setImageResource(R.drawable.right_top_60);
			}
			if (iv_RightBottom != null) {
				iv_RightBottom.setImageResource(R.drawable.right_bottom_60);
			}
			break;
		}
	}

	/**
	 * Relaunches the app's own launcher activity. It only starts an activity; nothing here ends
	 * the process, so static state held elsewhere survives.
	 */
	public static void restartApp(Activity activity) {
		Intent launchIntent = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		// NEW_TASK lets the intent start from a base context. CLEAR_TOP finishes activities
		// stacked above an existing instance of the launch activity, so the user lands on it
		// instead of returning to the old screens. getLaunchIntentForPackage can return null if
		// the package has no launcher entry, and this line uses it directly.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(launchIntent);
	}

	/**
	 * Opens the store listing for any package through the market: scheme. The Uri is built by
	 * plain concatenation, so packageName is not escaped.
	 */
	public static void openMarketPage(String packageName, Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// setFlags replaces any existing flags rather than adding to them. NEW_TASK puts the store
		// page in its own task.
		myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			// When no installed app handles the market: scheme, startActivity throws
			// ActivityNotFoundException. The user then gets the txt_MarketNA message instead of a
			// crash.
			Toast.makeText(activity, activity.getString(R.string.txt_MarketNA), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the developer's store page through an https link, which a browser can also handle when
	 * the store app is missing. The catch covers devices where nothing handles web links either.
	 */
	public static void openDeveloperPage(Activity activity) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(MyApplication.currentActivity, activity.getString(R.string.txt_MarketNA), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Opens any URL in whichever app handles ACTION_VIEW for it. Uri.parse does not validate the
	 * text, and there is no catch here. If nothing can handle the Uri, ActivityNotFoundException
	 * reaches the caller, which must handle it.
	 */
	public static void openUrl(String url, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	public static void openAppMarketPage(Activity activity) {
		// Uses the calling activity's own package name, so this always points at this app's
		// listing, unlike openMarketPage. No NEW_TASK flag is set, so the page joins the caller's
		// task.
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, activity.getString(R.string.txt_MarketNA), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Counts calls and shows the rating popup on the fourth call of every five. The
	 * "countofratingask" preference walks 0,1,2,3 and is then reset: calls one to four store 1..4
	 * and the fourth call (read value 3) shows the popup. The fifth call reads 4, writes 0 and
	 * shows nothing, and the cycle starts again.
	 */
	public static void showRatingPromptIfNeeded(final Activity activity) {
		// Once "isRateclicked" is true the counter is neither read nor advanced, so it stays
		// frozen at its last value. This method only reads the flag; something else must set it.
		boolean isRateclicked = MyApplication.preferences.getBoolean("isRateclicked", false);
		if (isRateclicked)
			return;
		int count = MyApplication.preferences.getInt("countofratingask", 0);
		// Hitting the limit resets the counter and returns before any increment. That is what
		// makes the cycle five calls long rather than four.
		if (count >= 4) {
			MyApplication.preferences.edit().putInt("countofratingask", 0).commit();
			return;
		}
		// commit() writes synchronously before the popup starts, so a quick repeat call already
		// sees the new count. The boolean that reports whether the write worked is ignored.
		MyApplication.preferences.edit().putInt("countofratingask", count + 1).commit();
		// The value tested is the one read before the increment, so 3 here corresponds to a stored
		// 4.
		if (count == 3) {
			showRatingPopup(activity);
		}
	}

	/**
	 * Repeats the "isRateclicked" check so direct callers, not just showRatingPromptIfNeeded, also
	 * stop showing the popup once it is set. It then starts RatingPopupActivity in a new task.
	 */
	public static void showRatingPopup(final Activity activity) {
		boolean isRateclicked = MyApplication.preferences.getBoolean("isRateclicked", false);
		if (isRateclicked)
			return;
		Intent intent = new Intent(activity, RatingPopupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Starts InviteFriendsActivity in a new task with no condition; the counting lives in
	 * showInvitePromptIfNeeded.
	 */
	public static void showInviteFriends(final Activity activity) {
		Intent intent = new Intent(activity, InviteFriendsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Starts FeedbackPopupActivity in a new task; unlike the rating popup, no preference is
	 * checked first.
	 */
	public static void showFeedbackPopup(final Activity activity) {
		Intent intent = new Intent(activity, FeedbackPopupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Same counting scheme as the rating prompt, with a longer cycle and no opt-out flag.
	 * "countofinviteask" runs 0..16, the invite screen opens on the 16th call (read value 15), and
	 * the 17th call resets to 0.
	 */
	public static void showInvitePromptIfNeeded(final Activity activity) {
		int count = MyApplication.preferences.getInt("countofinviteask", 0);
		// Reset and return happen without an increment, giving a cycle of 17 calls in total.
		if (count >= 16) {
			MyApplication.preferences.edit().putInt("countofinviteask", 0).commit();
			return;
		}
		MyApplication.preferences.edit().putInt("countofinviteask", count + 1).commit();
		if (count == 15) {
			showInviteFriends(activity);
		}
	}

	/**
	 * Starts GoogleCommunityInviteActivity in a new task with no condition;
	 * showGoogleCommunityInvitePromptIfNeeded decides when.
	 */
	public static void showGoogleCommunityInvite(final Activity activity) {
		Intent intent = new Intent(activity, GoogleCommunityInviteActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Counts calls in "gcommunityinvitecount" and shows the community invite twice per cycle,
	 * unless "isGPlusclicked" is true; this method only reads that flag. The counter runs 0..15
	 * and the 16th call reads 15 and resets to 0.
	 */
	public static void showGoogleCommunityInvitePromptIfNeeded(final Activity activity) {
		boolean isGPlusclicked = MyApplication.preferences.getBoolean("isGPlusclicked", false);
		if (isGPlusclicked)
			return;
		int count = MyApplication.preferences.getInt("gcommunityinvitecount", 0);
		if (count >= 15) {
			MyApplication.preferences.edit().putInt("gcommunityinvitecount", 0).commit();
			return;
		}
		MyApplication.preferences.edit().putInt("gcommunityinvitecount", count + 1).commit();
		// The check uses the value read before the increment. Read values 1 and 8 are the 2nd and
		// 9th calls of each 16-call cycle, so the first invite comes soon after the counter
		// starts.
		if (count == 8 || count == 1) {
			showGoogleCommunityInvite(activity);
		}
	}

	// Checks whether any ~ separated entry of the list equals the key, ignoring case and
	// surrounding whitespace
	public static boolean containsIgnoreCaseInList(String list, String key) {
		// split drops trailing empty entries, so "a~b~" gives two entries. Only the entries are
		// trimmed, not the key. Example: " a ~ B " contains "b", but it does not contain " b".
		// Empty entries match nothing, so an empty key (no app yet) is in no list.
		String[] entries = list.split("~");
		for (int i = 0; i < entries.length; i++) {
			// A null list throws NullPointerException at the split above. A null key simply makes
			// every comparison false, since equalsIgnoreCase(null) returns false.
			if (entries[i].trim().length() > 0 && entries[i].trim().equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Reads the platform's own status_bar_height dimension in pixels through the application
	 * context. It reports the size the system declares, not what is currently on screen, so it
	 * does not drop to 0 when the bar is hidden.
	 */
	public static int getStatusBarHeight() {
		int result = 0;
		// getIdentifier looks the name up at run time and returns 0 when the resource is missing.
		// The check below turns that case into a result of 0 instead of a failed lookup.
		int resourceId = MyApplication.appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = MyApplication.appContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Reports whether one accessibility service, named by a fixed id, is among the services the
	 * user has turned on. It compares exact strings, so the id must match character for character,
	 * including case and the short ".Class" form.
	 */
	public static boolean isAccessibilityServiceEnabled(Context context) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) context
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// FEEDBACK_ALL_MASK asks for enabled services of every feedback type, so a service is
		// found whatever feedback type it declares. An empty list leaves the result false.
		List<AccessibilityServiceInfo> runningServices = accessibilityManager
				.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
		boolean toReturn = false;
		for (AccessibilityServiceInfo info : runningServices) {
			if ("com.draritro.roundcorner/.RoundRService".equals(info.getId())) {
				toReturn = true;
				// The first match is enough, so the loop stops instead of scanning the rest of the
				// list.
				break;
			}
		}
		return toReturn;
	}

}
