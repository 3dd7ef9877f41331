/*
 * Pairs the action id and icon of one popup entry; QuickAction shows the icon and passes the id
 * back.
 */
package com.privarix.tiktok.ringtones.settingBar;

import android.graphics.drawable.Drawable;

/**
 * One icon of the row menu, with the action id that QuickAction hands to its listener.
 */
public class ActionItem {
	private int actionId;
	private Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public Drawable getIcon() {
		return icon;
	}
}
