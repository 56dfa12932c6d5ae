/*
 * Posts one cleanup reminder: bind stamps the payload with this instance's id, builds an intent
 * for the payload's action carrying its extras under "data_list", sets a custom RemoteViews
 * showing its message, and posts the notification. show reposts the same notification, and release
 * cancels it and frees references. The "data_list" key is the extra IntelljListActivity reads.
 */
package com.torredex.intellj.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.common.CommonUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class CleanupNotifier extends BaseNotifier {

    private NotifyPayload data;

    /**
     * Taken once per instance from the shared static counter: the first CleanupNotifier gets 0,
     * the second 1.
     */
    private int notifyId = idCounter++;

	private RemoteViews remoteViews;

	private Intent intent;

	private PendingIntent pendingIntent;

    public CleanupNotifier(Context context){
        super(context);
    }

    @Override
    public void bind(Object payload) {
        NotifyPayload notifyPayload = (NotifyPayload)payload;
        notifyPayload.setId(notifyId);
		Logger.log("IntellCleanup","intelljType__set:notifyId" + notifyId);
        data = notifyPayload;

		notification.icon = R.drawable.ic_remind;

        intent = new Intent(notifyPayload.getAction());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data_list", notifyPayload.getExtras());
        // Using the id as request code keeps each instance's PendingIntent separate;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
        pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.ic_notify_layout);
		remoteViews.setTextViewText(R.id.message, notifyPayload.getMessage());
		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;

		Logger.log("IntellCleanup","intelljType__set:: id "+data.getId()+" pendingIntent::"+pendingIntent+" notification:: "+notification.hashCode());
        manager.notify(data.getId(), notification);
    }

    @Override
    public void show() {
		manager.notify(data.getId(),notification);
    }

    /**
     * 取消已显示的通知并释放资源
     */
    @Override
    public void release(){
		// super.release nulls manager, so a second release does nothing; bind must have run first,
		// or data.getId throws.
		if(CommonUtils.isNotNull(this.manager)){
			this.manager.cancel(data.getId());
			data = null;
			pendingIntent = null;
			super.release();
		}
    }
}
