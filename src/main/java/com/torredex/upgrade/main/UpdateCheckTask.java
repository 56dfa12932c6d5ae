/*
 * Runs the update check off the main thread, then updates the activity's views with the outcome.
 * doInBackground asks the server for updates and hands the reply to the activity's parseUpdates,
 * turning an UpgradeException code into errorMessage; onPostExecute then shows the error area, the
 * details of the installed version, or the details of the available update. Results pass only
 * through the activity's package-visible fields, so the views must already be bound by initViews.
 */
package com.torredex.upgrade.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.torredex.upgrade.error.UpgradeException;
import com.torredex.upgrade.model.UpgradeJsonHelper;
import com.torredex.upgrade.updater.UpgradeChecker;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONArray;

class UpdateCheckTask extends AsyncTask<Void, Integer, Boolean> {
    final LcherUpgradeActivity activity;

    UpdateCheckTask(LcherUpgradeActivity activity) {
        this.activity = activity;
    }

    /**
     * 检查升级
     */
    protected Boolean checkUpdates(Void... Voids){
        boolean success = true;
        JSONArray jsonArray;
        try {
            jsonArray = UpgradeChecker.checkMultiUpdate(UpgradeJsonHelper.buildRequestArray());
            activity.parseUpdates(jsonArray);
        } catch (UpgradeException e) {
            Logger.error("AutoUpdateApp", "UpdateException:: "+e.toString());
            // Codes 2 and 3 both show the network-error text; code 2 is also what parseUpdates
            // throws for malformed JSON.
            if(e.getErrorCode() == 2 || e.getErrorCode() == 3) {
                activity.errorMessage = activity.getString(R.string.update_network_error);
            } else if(e.getErrorCode() == 4){
                activity.errorMessage = activity.getString(R.string.file_not_existes);
            } else if(e.getErrorCode() == 1){
                activity.errorMessage = activity.getString(R.string.json_error);
            } else{
                // Unknown codes show the exception text itself.
                activity.errorMessage = e.toString();
            }
            success = false;
        }catch(Exception ex){
            Logger.error("AutoUpdateApp", "Exception:: "+ex.toString());
            success = false;
        }
        return success;
    }

    protected void showResult(Boolean success){
        activity.loadingView.setVisibility(View.GONE);
        if(success){
            activity.emptyArea.setVisibility(View.GONE);
            // A successful check with no entry, or with an entry that has no update, falls back to
            // describing the installed package.
            if (activity.updateInfo == null || !activity.updateInfo.hasUpdate()) {
                // 无更新内容
                activity.loadingView.setVisibility(View.GONE);
                activity.latestButton.setVisibility(View.VISIBLE);
                // Disabling the menu's first item keeps the update action off while nothing newer
                // exists.
                activity.menuEnabled = false;
                activity.invalidateOptionsMenu();
                PackageManager pm = activity.getPackageManager();
                long apkSize = 0;
                // Defaults used when the package lookup fails; the software view then keeps its
                // earlier visibility.
                String version = "BluGodLauncher 1.0";
                String sizeText = "0B";
                try {
                    PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
                    apkSize = new File(info.applicationInfo.publicSourceDir).length();
                    activity.softwareView = activity.findViewById(R.id.software_view);
                    activity.softwareView.setVisibility(View.VISIBLE);
                    version = info.versionName;
                    // Binary units with up to two decimals: 800 bytes gives 800B, 1536 gives 1.5K,
                    // 3145728 gives 3M.
                    if(apkSize<1024){
                        sizeText = apkSize+"B";
                    }else if(apkSize<1024*1024){
                        DecimalFormat df=new DecimalFormat("#.##");
                        sizeText = df.format(apkSize/1024.0)+"K";
                    } else  {
                        DecimalFormat df=new DecimalFormat("#.##");
                        sizeText = df.format(apkSize/(1024*1024.0))+"M";
                    }
                } catch (PackageManager.NameNotFoundException e){
                    e.printStackTrace();
                }
                ((TextView)activity.findViewById(R.id.software_size)).setText(activity.getString(R.string.app_size, sizeText));
                ((TextView)activity.findViewById(R.id.support_launguage)).setText(activity.getString(R.string.support_launguage, activity.getString(R.string.all_launguages)));
                ((TextView)activity.findViewById(R.id.support_phone)).setText(activity.getString(R.string.support_phone, activity.getString(R.string.all_models)));
                activity.findViewById(R.id.app_introduction).setVisibility(View.GONE);
                activity.findViewById(R.id.update_introduction).setVisibility(View.GONE);
                //设置图标
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    activity.findViewById(R.id.intro_image).setBackground(UpgradeJsonHelper.getAppIcon(activity.getPackageName()));
                } else{
                    activity.findViewById(R.id.intro_image).setBackgroundDrawable(UpgradeJsonHelper.getAppIcon(activity.getPackageName()));
                }
                ((TextView)activity.findViewById(R.id.software_version)).setText(activity.getString(R.string.app_version, version));
            } else {
                // updatable is what lets the update menu action start a download.
                activity.updatable = true;
                activity.showSoftwareInfo();
            }
        } else{
            activity.emptyArea.setVisibility(View.VISIBLE);
            activity.emptyText.setText(activity.errorMessage);
        }
        // Clears the activity's reference once the result is on screen.
        activity.checkTask = null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on a background thread, so the network call and parseUpdates stay off the main
        // thread; showResult runs afterwards on the main thread.
        return checkUpdates(voids);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        showResult(success);
    }
}
