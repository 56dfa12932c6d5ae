package com.torredex.launcher;

import com.android.launcher2.DragObject;
import com.android.launcher2.ShortcutInfo;

public interface ItemViewFactory {
	/**
	 * Makes a folder of the dragged object and returns the folder's ShortcutInfo.
	 */
	ShortcutInfo createFolder(DragObject dragObj);
}
