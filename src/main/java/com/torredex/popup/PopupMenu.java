/*
 * Builds and shows a themed popup menu inside a PopupWindow. create must run first: it builds,
 * only once, a ViewFlipper holding one of three layouts and a MenuAdapter for that style. Style 1
 * is a narrow list, style 2 a wide list, and any other value a grid. addItem, addIconItem,
 * setItemClickListener, show and dismiss all use these fields and throw NullPointerException
 * before create. Showing moves the flipper to its content and, 200 ms later, installs a Menu-key
 * listener that closes the popup. Dismissal removes that listener and then notifies the registered
 * dismiss listeners.
 */
package com.torredex.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ViewFlipper;

import com.torredex.theme.drawable.ThemeUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

public class PopupMenu implements OnDismissListener {
	PopupWindow popupWindow;
	MenuAdapter adapter;
	ViewFlipper flipper;
	AbsListView listView;
	View contentView;
	DisplayMetrics displayMetrics;
	private ArrayList<OnDismissListener> dismissListeners = new ArrayList<OnDismissListener>();

	public PopupMenu(Context context) {
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Later calls return the same window and ignore their context and menu_style, so the style
	 * chosen first stays.
	 */
	public PopupWindow create(Context context, int menu_style) {
		if (popupWindow == null) {
			flipper = new ViewFlipper(context);
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_menu_fade_in));
			if (menu_style == 1) {
				contentView = View.inflate(context, R.layout.torredex_list_menu, null);
				// In style 1 the inflated root is itself the list.
				listView = (AbsListView) contentView;
				ThemeUtils.setBackgroundByIdOr(listView, R.string.menu_bg, R.drawable.menu_bg);
				// Only style 1 uses a fixed width from dimensions; the other styles span the full
				// parent width.
				final int width = context.getResources().getDimensionPixelSize(R.dimen.main_menu_popup_menu_width);
				popupWindow = new PopupWindow(flipper, width, LayoutParams.WRAP_CONTENT);
				// A non-null background lets the window react to outside touches on many Android
				// versions. Colour 0 keeps it transparent.
				ColorDrawable dw = new ColorDrawable(0);
				popupWindow.setBackgroundDrawable(dw);
			} else if (menu_style == 2) {
				contentView = View.inflate(context, R.layout.wide_list_menu, null);
				listView = (AbsListView) contentView.findViewById(R.id.listview);
				ThemeUtils.setBackgroundByIdOr(listView, R.string.wide_menu_bg, R.drawable.wide_menu_bg);
				popupWindow = new PopupWindow(flipper, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ColorDrawable dw = new ColorDrawable(0);
				contentView.setBackgroundDrawable(dw);
				popupWindow.setBackgroundDrawable(dw);
			} else {
				contentView = View.inflate(context, R.layout.torredex_pop_menu, null);
				listView = (AbsListView) contentView.findViewById(R.id.gridview);
				ThemeUtils.setBackgroundByIdOr(listView, R.string.wide_menu_bg, R.drawable.wide_menu_bg);
				popupWindow = new PopupWindow(flipper, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ColorDrawable dw = new ColorDrawable(0);
				contentView.setBackgroundDrawable(dw);
				popupWindow.setBackgroundDrawable(dw);
			}
			flipper.addView(contentView);
			flipper.setFlipInterval(10);
			popupWindow.setContentView(flipper);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			// Together with focusable, this lets the popup take key events and close when touched
			// outside.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(this);
			popupWindow.setAnimationStyle(R.style.MyAnimationPreview);

			if (adapter == null) {
				adapter = new MenuAdapter(context, menu_style);
				listView.setAdapter(adapter);
			}
		}
		return popupWindow;
	}

	public MenuAdapter getAdapter() {
		return adapter;
	}

	public void addItem(int id, int nameresource) {
		adapter.addItem(id, nameresource);
	}

	public void addIconItem(int id, int res, int icon) {
		adapter.addIconItem(id, res, icon);
	}

	public void setItemClickListener(OnClickListener listener) {
		adapter.setItemClickListener(listener);
	}

	/**
	 * Anchors the menu at the bottom-right.
	 */
	public void show(View anchor, int offsetX, int offsetY) {
		showAtGravity(anchor, Gravity.BOTTOM | Gravity.RIGHT, offsetX, offsetY);
	}

	public void showAtGravity(View anchor, int gravity, int x, int y) {
		Logger.debug("BGPopupMenu", "show");
		// The window's y is the anchor's height plus the offset. For example, a 48 px anchor with
		// y 10 gives 58 px from the gravity edge.
		popupWindow.showAtLocation(anchor, gravity, x, anchor.getHeight() + y);
		flipper.showNext();
		// Posted through the list's message queue with a 200 ms delay; KeyInstallTask then
		// attaches BackKeyListener.
		listView.postDelayed(new KeyInstallTask(this), 200);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	@Override
	public void onDismiss() {
		// Removes the key listener installed by KeyInstallTask before telling the dismiss
		// listeners.
		listView.setOnKeyListener(null);
		for (OnDismissListener listener : dismissListeners) {
			listener.onDismiss();
		}
	}

}
