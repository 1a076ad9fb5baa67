package com.fenvetra.hindidpstatus.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.fenvetra.hindidpstatus.R;

public class ColorUtil {
	
	/**
	 * These are color resource ids, not ARGB values, so they must be resolved through resources
	 * before use as colors.
	 */
	public static Integer[] mThumbIds = {
	        R.color.fbutton_color_turquoise, R.color.fbutton_color_pomegranate, R.color.fbutton_color_green_sea,
	        R.color.fbutton_color_alizarin, R.color.fbutton_color_emerald, R.color.fbutton_color_pumpkin,
	        R.color.fbutton_color_nephritis, R.color.fbutton_color_carrot, R.color.fbutton_color_peter_river,
	        R.color.fbutton_color_sun_flower, R.color.fbutton_color_belize_hole, R.color.fbutton_color_orange,
	        R.color.fbutton_color_amethyst, R.color.fbutton_color_wisteria
	};

	/**
	 * Two opposite diagonal gradient directions.
	 */
	public static GradientDrawable.Orientation[] Orientation_list = { GradientDrawable.Orientation.TR_BL,
	        GradientDrawable.Orientation.TL_BR, };

	/**
	 * Lighten a color by a given amount.
	 * 
	 * @param sourceColor
	 *            - The color to lighten
	 * @param amount
	 *            - number ranging from 0-1
	 * @return A new color value lightened by the given amount
	 */
	public static int lighten(int sourceColor, double amount) {
		
		int r = Color.red(sourceColor);
		int g = Color.green(sourceColor);
		int b = Color.blue(sourceColor);
		
		r = lightenColor(r, amount);
		g = lightenColor(g, amount);
		b = lightenColor(b, amount);
		
		return Color.argb(Color.alpha(sourceColor), r, g, b);

	}
	
	/**
	 * Darken a color by a given amount.
	 * 
	 * @param sourceColor
	 *            - The color to darken
	 * @param amount
	 *            - number ranging from 0-1
	 * @return A new color value darkened by the given amount
	 */
	public static int darken(int sourceColor, double amount) {
		int r = Color.red(sourceColor);
		int g = Color.green(sourceColor);
		int b = Color.blue(sourceColor);
		
		r = darkenColor(r, amount);
		g = darkenColor(g, amount);
		b = darkenColor(b, amount);
		
		// Alpha is carried over unchanged, so amount 1 yields black at the source opacity and
		// amount 0 returns the same color.
		return Color.argb(Color.alpha(sourceColor), r, g, b);

		}

	
	/**
	 * Utility method for darkening a single color component
	 * 
	 * @param component
	 *            - color component
	 * @param amount
	 *            - number ranging from 0-1
	 * @return A single darkened color component
	 */
	private static int darkenColor(int component, double amount) {
	    // Truncates toward zero and floors at 0 if amount exceeds 1; e.g. 101 with amount 0.2
	    // gives 80.8, returned as 80.
	    return (int) Math.max((component - component * amount), 0);
	}

	/**
	 * Utility method for lightening a single color component
	 * 
	 * @param component
	 *            - color component
	 * @param amount
	 *            - number ranging from 0-1
	 * @return A single brightened color component
	 */
	private static int lightenColor(int component, double amount) {
	    // Caps at 255 so the result stays a valid channel; e.g. 200 with 0.2 gives 240, while 250
	    // gives 300, returned as 255.
	    return (int) Math.min(component + component * amount, 255);
	}
}
