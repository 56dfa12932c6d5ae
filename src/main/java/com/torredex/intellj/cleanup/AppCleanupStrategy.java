/*
 * Runs the cleanup actions for a list of app entries. loadItems fills the list from the bundle's
 * uninstall_app entries with icon, label and selection, and createView binds each row.
 * performAction applies the chosen menu action to the list it is given: hiding and foldering hand
 * the component names to the launcher's app organizer at once and report them to activityHandler.
 * Uninstalling keeps only non-system apps and passes them to confirmDelete; deleteItems then
 * starts one package deletion per app, and each result comes back through a PackageDeleteObserver
 * that uses findByPackage.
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
import com.common.LauncherHelper;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppCleanupStrategy extends CleanupStrategy {
    /**
     * Holds the list last passed to performAction. The actions below remove entries from it.
     */
    List items = null;

    /**
     * The uninstall candidates last passed to deleteItems; findByPackage searches them.
     */
    List uninstalling = null;

    public AppCleanupStrategy(IntelljListActivity activity,
                              Handler activityHandler) {
        super(activity, activityHandler);
    }

    /**
     * Reuses the recycled row view when the list supplies one; otherwise it inflates a new row
     * without attaching it to parent.
     */
    private View inflateOrReuse(View convertView, ViewGroup parent,
                                int layoutResId) {
        return convertView == null ? inflater.inflate(layoutResId, parent,
                false) : convertView;
    }

    /**
     * Linear scan of the uninstall candidates for the first entry whose component package equals
     * packageName; returns null when none matches. uninstalling must already have been set by
     * deleteItems.
     */
    AppUsageDTO findByPackage(String packageName) {
        Iterator iterator = this.uninstalling.iterator();
        while (iterator.hasNext()) {
            ItemTag tag = (ItemTag) iterator.next();
            if (((AppUsageDTO) tag).getComponentName().getPackageName()
                    .equals(packageName)) {
                Logger.log("IntelljStrategy", "PackageDeleteObserver_fail__pack:"
                        + ((AppUsageDTO) tag).getComponentName()
                        .getPackageName());
                return (AppUsageDTO) tag;
            }
        }

        return null;
    }



    /**
     * Takes every entry left in items, whatever its status, returns their component names in list
     * order, and then empties items of them.
     */
    private List collectSelectedComponents() {
        List cps = new ArrayList();
        List<AppUsageDTO> list = new ArrayList<AppUsageDTO>();
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ItemTag tag = (ItemTag) iterator.next();
            AppUsageDTO usage = (AppUsageDTO) tag;
            cps.add(usage.getComponentName());
            Logger.log("IntelljStrategy", "devuser__MiCellLayout:"
                    + usage.getAppName());
            list.add(usage);
        }
        // Removal happens after the loop because removing from the list while its iterator is open
        // would throw ConcurrentModificationException.
        items.removeAll(list);
        return cps;
    }

    /**
     * Reports the handled components to activityHandler as message 602, delivered after 100 ms.
     */
    private void sendCompletedMessage(List cps) {
        Message message = new Message();
        message.obj = cps;
        message.what = 602;
        activityHandler.sendMessageDelayed(message, 100L);
    }

    @Override
    public void performAction(int itemId, Object obj) {
        // The argument replaces items; a null or empty list makes the whole call a no-op, and
        // otherwise every entry is cast to AppUsageDTO.
        items = (List) obj;
        Logger.log("IntelljStrategy", "devuser__MiCellLayout:" + (items != null ? items.size() : null));
        if (items != null && !items.isEmpty())
            switch (itemId) {
                case R.id.uninstall_app:

                    // only apps that are not system apps get uninstalled
                    List apps = new ArrayList();
                    Iterator iterator = this.items.iterator();
                    while (iterator.hasNext()) {
                        ItemTag tag = (ItemTag) iterator.next();
                        if (!AppUsageUtils
                                .isSystemApp(
                                        activity,
                                        ((AppUsageDTO) tag)
                                                .getComponentName()
                                                .getPackageName())) {
                            apps.add(tag);
                        }
                    }
                    // From here items holds only the system apps that were filtered out, and
                    // deleteItems reads what remains to report their names.
                    items.removeAll(apps);
                    confirmDelete(apps);
                    break;
                case R.id.hide_app:
                    List cpList = collectSelectedComponents();
                    Logger.log("IntelljStrategy", "devuser__MiCellLayout:"
                            + cpList.size());
                    LauncherApplication.getInstance().getAppOrganizer().hideApps(cpList);
                    sendCompletedMessage(cpList);

                    break;
                case R.id.folder_app:
                    List cList = collectSelectedComponents();
                    Logger.log("IntelljStrategy",
                            "devuser__MiCellLayout__cpList:" + cList.size());
                    LauncherApplication.getInstance()
                            .getAppOrganizer()
                            .createFolderFromComponents(cList,
                                    this.activity
                                            .getString(R.string.un_normal_folder));
                    sendCompletedMessage(cList);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void loadItems(Bundle bundle, List list) {
        // Entries come from the uninstall_app parcelable list; a missing or empty list adds
        // nothing to list.
        List items = bundle.getParcelableArrayList("uninstall_app");
        if (CommonUtils.isNotNull(items) && !items.isEmpty()) {
            for (AppUsageDTO item : (List<AppUsageDTO>) items) {
                item.setAppIcon(AppUsageUtils.getAppIcon(
                        item.getComponentName(), activity));
                item.setAppName(AppUsageUtils.getAppLabel(
                        item.getComponentName(), activity));
                // Every loaded app starts selected, so its checkbox in createView starts checked.
                item.setStatus(ItemStatus.SELECTED);
                item.setAppUsed(item.getLaunchCount() != -1 ? true : false);// 初始化为-1
                // 代表着没使用过,选中默认
                list.add(item);
            }
        }
    }

    @Override
    public void createMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.ic_intellj_clear_app_options, menu);
        // Unless isThirdPartyApp returns true, the first item of the inflated menu is disabled and
        // hidden.
        if (!LauncherHelper.isThirdPartyApp()) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(0).setVisible(false);
        }
    }

    @Override
    protected View createView(ItemTag tag, int position, View convertView,
                              ViewGroup parent) {
        AppUsageDTO usage = (AppUsageDTO) tag;
        View view = inflateOrReuse(convertView, parent,
                R.layout.ic_shortcut_list_item);
        TextView appName = (TextView) view.findViewById(R.id.sf_name);
        appName.setText(usage.getAppName());

        TextView unUseDays = (TextView) view.findViewById(R.id.unuse_days);
        if (usage.isAppUsed()) {
            unUseDays.setText(activity.getString(R.string.ic_app_unused_days,
                    usage.getUnUseDays()));
        } else {
            unUseDays.setText(activity.getString(R.string.ic_app_never_used));
        }

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // The listener is detached first so that setChecked on a recycled row does not report a
        // change for the item now bound to it.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(usage.getStatus() == ItemStatus.SELECTED ? true
                : false);
        // The tag lets the activity, as listener, find which item a toggled checkbox belongs to.
        checkBox.setTag(usage);
        checkBox.setOnCheckedChangeListener((IntelljListActivity) activity);
        ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        icon.setImageDrawable(usage.getAppIcon());
        return view;
    }

    @Override
    public void deleteItems(List items) {
        // Kept so that a failed deletion reported to the observer can be mapped back to its app
        // name.
        uninstalling = items;
        PackageDeleteObserver po = new PackageDeleteObserver(this);
        int time = 0;
        for (int i = 0; i < items.size(); i++) {
            AppUsageDTO usage = (AppUsageDTO) items.get(i);
            Message msg = new Message();
            msg.obj = usage.getAppName();
            msg.what = 558;
            handler.sendMessageDelayed(msg, i * 10);
            // time sums the per-item delays: for three apps the messages go out at 0, 10 and 20
            // ms, and time ends at 30.
            time += i * 10;
            // Each deletion runs asynchronously with flags 0; its result arrives later through the
            // shared observer, not in this loop.
            activity.getPackageManager().deletePackage(usage.getPackageName(),
                    po, 0);
        }
        // Message 556 follows the last progress message by 10 ms, which is 40 ms in the three-app
        // case.
        handler.sendEmptyMessageDelayed(556,
                time + 10);
        // the remaining selected items are reported by name, comma separated
        if (!this.items.isEmpty()) {
            Logger.log("IntelljStrategy", "PackageDeleteObserver_doCleanUpWork: size="
                    + this.items.size());
            StringBuilder appNames = new StringBuilder();
            Iterator iterator = this.items.iterator();
            while (iterator.hasNext()) {
                AppUsageDTO dto = (AppUsageDTO) iterator.next();
                appNames.append(dto.getAppName() + ",");
            }
            Message message = new Message();
            message.what = 603;
            // Drops the trailing comma, so entries named A and B give "A,B".
            message.obj = appNames.toString().substring(0,
                    appNames.length() - 1);
            this.activityHandler.sendMessageDelayed(message, 500L);
        }
        // activityHandler also receives 556, time + 1000 ms from now, which is 1030 ms for three
        // apps.
        this.activityHandler.sendEmptyMessageDelayed(
                556, time + 1000);
    }
}
