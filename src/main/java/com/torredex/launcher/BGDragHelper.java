/*
 * Keeps one shared drag session for dragging icons out of a menu page. activate sets a static
 * flag, prepareDrag remembers the view the long press picked, and startDrag hands a view to the
 * launcher's drag layer only when it is that same view. reset clears both the flag and the view.
 */
package com.torredex.launcher;

import android.view.View;

import com.android.launcher2.DragSource;
import com.android.launcher2.Launcher;
import com.android.launcher2.LauncherApplication;

/**
 * Drags an icon out of a main-menu folder page through the launcher's drag layer. A long press
 * activates it; the drag that follows starts from the prepared view, and reset ends the session.
 */
public class BGDragHelper {
	private static final BGDragHelper INSTANCE = new BGDragHelper();
	private static boolean active;
	private View preparedView;

	public static BGDragHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Drags can start while a launcher shows.
	 */
	public static boolean isEnabled() {
		return LauncherApplication.getLauncher() != null;
	}

	public static boolean isActive() {
		return active;
	}

	public static void activate() {
		active = true;
	}

	public void prepareDrag(View view) {
		preparedView = view;
	}

	public void startDrag(View view, DragSource source, boolean hideSource) {
		Launcher launcher = LauncherApplication.getLauncher();
		// A drag is ignored when no launcher exists or the view differs from the prepared one, as
		// after reset has left preparedView null.
		if (launcher == null || view != preparedView) {
			return;
		}
		launcher.getDragLayer().startDragging(view, source, hideSource);
	}

	public void reset() {
		active = false;
		preparedView = null;
	}
}
