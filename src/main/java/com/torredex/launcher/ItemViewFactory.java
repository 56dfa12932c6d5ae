package com.torredex.launcher;

import com.android.launcher2.DragObject;
import com.android.launcher2.ShortcutInfo;

public interface ItemViewFactory {
	/**
	 * Returns the ShortcutInfo for a dragged object, not a View.
	 */
	ShortcutInfo createView(DragObject dragObj);
}
