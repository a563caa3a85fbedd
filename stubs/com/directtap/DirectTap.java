/*
 * Icons built not to load on create wait, invisible, in a per-activity list until load(activity)
 * empties it. The list is weakly keyed, so a discarded activity takes its waiting icons with it.
 */
package com.directtap;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the DirectTap SDK (icon ads, an ad service not rebuilt): the starter only logs, and
 * an icon is a plain grey square, hidden until Icon.load(activity) when built not to load on
 * create.
 */
public class DirectTap {

	public static class Starter {
		private final String appId;

		public Starter(Activity activity, String appId) {
			this.appId = appId;
		}

		public void start() {
			Log.i("DirectTap", "started " + appId);
		}
	}

	public static class Icon {
		private static final Map<Activity, List<View>> waiting = new WeakHashMap<Activity, List<View>>();
		private final Activity activity;
		private boolean loadOnCreate = true;
		private int iconSize = 50;

		public Icon(Activity activity) {
			this.activity = activity;
		}

		public Icon setLoadOnCreate(boolean loadOnCreate) {
			this.loadOnCreate = loadOnCreate;
			return this;
		}

		/** In dp. */
		public Icon setIconSize(int iconSize) {
			this.iconSize = iconSize;
			return this;
		}

		public View build() {
			TextView icon = new TextView(activity);
			icon.setText("app");
			icon.setGravity(Gravity.CENTER);
			icon.setTextColor(Color.WHITE);
			icon.setBackgroundColor(Color.DKGRAY);
			int px = (int) (iconSize * activity.getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
			// Margins are 2 raw pixels, not scaled by density.
			params.setMargins(2, 2, 2, 2);
			icon.setLayoutParams(params);
			if (!loadOnCreate) {
				icon.setVisibility(View.INVISIBLE);
				List<View> icons = waiting.get(activity);
				if (icons == null) {
					icons = new ArrayList<View>();
					waiting.put(activity, icons);
				}
				icons.add(icon);
			}
			return icon;
		}

		/** Shows the activity's icons that wait to be loaded. */
		public static void load(Activity activity) {
			List<View> icons = waiting.remove(activity);
			if (icons != null) {
				for (View icon : icons) {
					icon.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
