/*
 * Removes a widget's app widget id from the given widget host on its own named thread, so the call
 * runs off the caller's thread once start() is invoked. The id is read from widgetInfo when run
 * executes.
 */
package com.torredex.launcher;

import com.android.launcher2.LauncherAppWidgetHost;
import com.android.launcher2.LauncherAppWidgetInfo;

class DeleteWidgetThread extends Thread {
	final BGOnlyDeleteDropTarget dropTarget;
	final LauncherAppWidgetHost widgetHost;
	final LauncherAppWidgetInfo widgetInfo;
	
	DeleteWidgetThread(final BGOnlyDeleteDropTarget dropTarget, String threadName, final LauncherAppWidgetHost widgetHost, final LauncherAppWidgetInfo widgetInfo) {
		super(threadName);
		this.dropTarget = dropTarget;
		this.widgetHost = widgetHost;
		this.widgetInfo = widgetInfo;
	}
	

	@Override 
    public void run() {
  		widgetHost.deleteAppWidgetId(widgetInfo.appWidgetId);    		    		
    }
	
	
}
