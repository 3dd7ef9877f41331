/*
 * Builds a focusable popup whose icons sit in a LinearLayout. Call addActionItem before show. Each
 * icon's click handler captures that icon's index and its ActionItem at the time it is added. The
 * listener field is read only when a click happens, so it can be set before or after items are
 * added; with no listener, a click just closes the popup.
 */
package com.privarix.tiktok.ringtones.settingBar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Popup beside an anchor view holding one clickable icon per ActionItem, in the order added. The
 * orientation is LinearLayout's: VERTICAL puts the items one under the other.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context context;
	private LinearLayout track;
	private PopupWindow window;
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		// The window wraps the track itself, so icons added after construction still appear when
		// the popup is shown.
		window = new PopupWindow(track, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem action) {
		// This takes the child count before adding, so the items are numbered 0, 1, 2… in the
		// order they were added.
		final int pos = track.getChildCount();
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(action.getIcon());
		// A click closes the popup first, then reports the item's position and action id.
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
			}
		});
		track.addView(icon);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	/**
	 * The popup opens without animation, so the style is accepted and not used.
	 */
	public void setAnimStyle(int animStyle) {
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}
}
