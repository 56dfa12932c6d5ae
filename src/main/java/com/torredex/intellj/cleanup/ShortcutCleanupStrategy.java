/*
 * Drives cleanup of launcher shortcuts listed in the bundle's short_cuts entries. loadItems fills
 * the list with each entry's icon, label and selection, createView binds one checkbox row per
 * entry, and the delete_shortcut action passes the given list to confirmDelete. deleteItems
 * removes each shortcut through the launcher's shortcut remover by component, cell position and
 * screen number, and reports progress to both handler and activityHandler.
 */
package com.torredex.intellj.cleanup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.torredex.intellj.model.ItemTag;
import com.torredex.intellj.usage.AppUsageUtils;
import com.common.CommonUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.List;

public class ShortcutCleanupStrategy extends CleanupStrategy {
    /**
     * The list last passed with delete_shortcut, kept as it was given.
     */
    List items = null;

    public ShortcutCleanupStrategy(IntelljListActivity activity, Handler activityHandler) {
        super(activity, activityHandler);
    }

    /**
     * Reuses a recycled row view when there is one; otherwise it inflates a row without attaching
     * it to parent.
     */
    private View inflateOrReuse(View convertView, ViewGroup parent, int layoutResId) {
        return convertView == null ? inflater.inflate(layoutResId, parent, false) : convertView;
    }

    @Override
    public void loadItems(Bundle bundle, List list) {
        // A missing or empty short_cuts list adds nothing; otherwise every entry is appended
        // already selected.
        List items = bundle.getParcelableArrayList("short_cuts");
        if (CommonUtils.isNotNull(items) && !items.isEmpty()) {
            for (AppUsageDTO item : (List<AppUsageDTO>)items) {
                item.setAppIcon(AppUsageUtils.getAppIcon(item.getComponentName(), activity));
                item.setAppName(AppUsageUtils.getAppLabel(item.getComponentName(), activity));
                item.setStatus(ItemStatus.SELECTED);
                item.setAppUsed(item.getLaunchCount() != -1 ? true : false);//初始化为-1 代表着没使用过,选中默认
                list.add(item);
            }
        }
    }

    @Override
    public void createMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.ic_intellj_clear_shortcut_options,
                menu);
    }

    /**
     * Unlike the app strategy, no entries are filtered here: the whole list goes to confirmDelete.
     */
    @Override
    public void performAction(int itemId, Object obj) {
        switch (itemId) {
            case R.id.delete_shortcut:
                Logger.log("IntelljStrategy", "item id::  gid:: menu_delete_group");
                items = (List)obj;
                confirmDelete(items);
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView(ItemTag tag, int position, View convertView, ViewGroup parent) {
        AppUsageDTO usage = (AppUsageDTO)tag;
        View view = inflateOrReuse(convertView, parent, R.layout.ic_shortcut_list_item);
        TextView appName = (TextView)view.findViewById(R.id.sf_name);
        appName.setText(usage.getAppName());


        TextView unUseDays = (TextView)view.findViewById(R.id.unuse_days);
        if(usage.isAppUsed())
        {
            unUseDays.setText(activity.getString(R.string.ic_app_unused_days,usage.getUnUseDays()));
        }
        else
        {
            unUseDays.setText(activity.getString(R.string.ic_app_never_used));
        }
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
        // Detached before setChecked so that rebinding a recycled row does not fire the listener
        // for the wrong item; the tag then tells the activity which item a toggle belongs to.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(usage.getStatus() == ItemStatus.SELECTED ? true : false);
        checkBox.setTag(usage);
        checkBox.setOnCheckedChangeListener((IntelljListActivity)activity);
        ImageView icon = (ImageView)view.findViewById(R.id.app_icon);
        icon.setImageDrawable(usage.getAppIcon());
        return view;
    }

    @Override
    public void deleteItems(List items) {
        int time=0;
        for (int i = 0; i < items.size(); i++) {
            AppUsageDTO usage = (AppUsageDTO)items.get(i);
            // Removal happens right away in the loop; only the messages below are delayed.
            LauncherApplication.getInstance().getShortcutRemover().removeShortcut(usage.getComponentName(), usage.getCellX(), usage.getCellY(), usage.getScreenNumber());
            // progress message carrying the removed shortcut's name
            Message msg = new Message();
            msg.obj = usage.getAppName();
            msg.what = 555;
            handler.sendMessageDelayed(msg, i*10);
            // Entry i's messages are delayed i*10 ms and time sums those delays, so three
            // shortcuts give delays of 0, 10 and 20 ms and time 30.
            time+=i*10;
            Message msg2 = new Message();
            // activityHandler gets message 559 with the component, at the same delay as the
            // progress message.
            msg2.obj = usage.getComponentName();
            msg2.what = 559;
            activityHandler.sendMessageDelayed(msg2, i * 10);
        }
        handler.sendEmptyMessageDelayed(556, time + 10);
        // Both handlers then get 556: handler at time + 10 and activityHandler at time + 100,
        // which is 40 and 130 ms for three shortcuts.
        activityHandler.sendEmptyMessageDelayed(556,time+100);
    }
}
