/*
 * Screen that checks for an update of this app, shows its details, and drives the download and
 * install from the options menu. onCreate either starts at once or, when Wi-Fi is not connected
 * and no opt-out is stored, shows a traffic dialog whose confirm button starts; start binds the
 * views and runs UpdateCheckTask, which fills updateInfo, updatable and errorMessage through these
 * package-visible fields and then updates the screen. menuState picks the single visible menu item
 * and is moved by menu actions and listener callbacks. Downloads go through the shared
 * UpdateManager, which keeps the worker while the activity is sent to the back.
 */
package com.torredex.upgrade.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.torredex.theme.drawable.DialogStyler;
import com.torredex.upgrade.error.UpgradeException;
import com.torredex.upgrade.model.UpgradeHelper;
import com.torredex.upgrade.model.UpgradeInfo;
import com.torredex.upgrade.model.UpgradeJsonHelper;
import com.torredex.upgrade.model.UpgradeState;
import com.torredex.upgrade.updater.UpgradeListener;
import com.common.CommonUtils;
import com.common.LauncherHelper;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * function: 升级界面呈现
 */
public class LcherUpgradeActivity extends Activity implements UpgradeListener {
    //是否是已请求过数据
    boolean dataRequested = false;
    //是否有版本更新
    boolean updatable = false;
    /**
     * onDownloadProgress writes to this view, so showDownloadView must run before a download
     * starts.
     */
    private TextProgressBarView progressView; //下载进度条相关view
    private UpdateManager updateManager;
    /**
     * Holds the last entry parsed by parseUpdates; stays null until a check returns data.
     */
    UpgradeInfo updateInfo;
    private Button refreshButton;
    UpdateCheckTask checkTask;
    View loadingView;
    TextView emptyText;
    View emptyArea;
    private final String logTag = "AutoUpdateApp";
    /**
     * Index of the one options-menu item shown: 0 at first, 1 after an update starts, 2 after the
     * listener reports a state change.
     */
    private int menuState = 0;
    /**
     * When false, the menu item at index 0 is disabled; cleared after an update starts or when no
     * update exists.
     */
    boolean menuEnabled = true;
    String errorMessage;
    Button latestButton;
    View softwareView;

    /**
     * 设置不提醒流量
     *
     * @param context
     * @param check
     */
    final void setNoRemind(Context context, boolean check) {
        // Writes the same skin preference key that isNoRemind reads, so the traffic dialog is
        // skipped on later launches.
        SharedPreferences settings = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("access_net_upgrade_no_remind", true);
        editor.commit();
    }

    /**
     *借口请求数据解析
     * @param jsonArray
     * @throws UpgradeException
     */
    void parseUpdates(JSONArray jsonArray) throws UpgradeException{

        // json不为空时解析
        if(CommonUtils.isNotNull(jsonArray)) {
            Logger.info("AutoUpdateApp", "jsonArray:: "+jsonArray.toString());
            JSONObject jsonObject;
            // Each element overwrites updateInfo, so after the loop it holds the last one; a
            // JSONException stops parsing at once.
            for(int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = (JSONObject) jsonArray.get(i);
                    // 解析jsonobject数据
                    updateInfo = UpgradeJsonHelper.parseUpgradeInfo(jsonObject);
                    updateInfo.setPackageName(this.getPackageName());
                    // 未更新
                    updateInfo.setState(UpgradeState.UN_UPDATE);
                    // Title, label and icon are filled only when the parsed entry reports an
                    // update; otherwise they stay as parsed.
                    if(updateInfo.hasUpdate()){
                        updateInfo.setTitle(jsonObject.getString("versionName"));
                        updateInfo.setAppName(UpgradeJsonHelper.getAppLabel(updateInfo.getPackageName()));
                        updateInfo.setIcon(UpgradeJsonHelper.getAppIcon(updateInfo.getPackageName()));
                    }
                    Logger.info("AutoUpdateApp", "appSrvDTO:: "+updateInfo.toString());
                } catch(JSONException e) {
                    // UpdateCheckTask shows error code 2 as the network-error message.
                    throw new UpgradeException(2,
                            "ClassName: " + this.getClass().getSimpleName() + " methodName: parseJSONArray:: JSONException__"
                                    + e.toString());
                }
            }
        }else {
            Logger.info("AutoUpdateApp", "no datas ");
        }
    }

    /**
     * 判断是否设置不提醒
     *
     * @param context
     * @return
     */
    private boolean isNoRemind(Context context) {
        SharedPreferences settings = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
        return settings.getBoolean("access_net_upgrade_no_remind", false);
    }

    /**
     * 更新
     */
    private void startUpdate(UpgradeInfo upgradeInfo) {
        // 下载新apk
        Logger.info("AutoUpdateApp", "start update:: "+upgradeInfo.getAppName());
        // The activity is passed as both listener and context, so progress and state callbacks
        // arrive here.
        updateManager.startDownload(upgradeInfo, this, this);
    }

    /**
     * 标记开始更新并下载
     */
    private void beginUpdate(UpgradeInfo upgradeInfo) {
        upgradeInfo.setState(UpgradeState.START_UPDATING);
        startUpdate(upgradeInfo);
    }

    /**
     * 初始化布局文件
     */
    private void initViews() {
        loadingView = findViewById(R.id.laoding_progress);
        loadingView.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.empty_data);
        emptyArea = findViewById(R.id.empty_area);
        refreshButton = (Button) findViewById(R.id.refresh_net);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        latestButton = (Button) findViewById(R.id.latest_btn);
    }

    /**
     * Fills the detail area from updateInfo, so it is only called after a check found an update.
     */
    final void showSoftwareInfo(){
        softwareView = findViewById(R.id.software_view);
        softwareView.setVisibility(View.VISIBLE);
        TextView versionV = (TextView)findViewById(R.id.software_version);
        versionV.setText(getString(R.string.app_version, updateInfo.getTitle()));
        TextView sizeV = (TextView)findViewById(R.id.software_size);
        sizeV.setText(getString(R.string.app_size, updateInfo.getSizeText()));
        TextView lang =(TextView)findViewById(R.id.support_launguage);
        lang.setText(getString(R.string.support_launguage, getString(R.string.all_launguages)));
        TextView phone = (TextView)findViewById(R.id.support_phone);
        phone.setText(getString(R.string.support_phone, getString(R.string.all_models)));
        if(CommonUtils.isNotEmpty(updateInfo.getSummary())) {
            if (updateInfo.getSummary().contains(getString(R.string.launcher_update_description))) {
                // The marker is quoted, so it matches as plain text, and the limit -1 keeps an empty
                // part after it. For "A<marker>B", "A" goes to the app introduction and "B" to the
                // update introduction.
                String[] desArray = updateInfo.getSummary().split(Pattern.quote(getString(R.string.launcher_update_description)), -1);
                ((TextView) findViewById(R.id.app_introduction)).setText(desArray[0]);
                ((TextView) findViewById(R.id.update_introduction)).setText(desArray[1]);
            } else {
                ((TextView) findViewById(R.id.update_introduction)).setText(updateInfo.getSummary());
            }
        }
        //设置图标
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // setBackground needs API 16, one above ICE_CREAM_SANDWICH_MR1; older versions use the
            // deprecated setBackgroundDrawable.
            findViewById(R.id.intro_image).setBackground(updateInfo.getIcon());
        } else{
            findViewById(R.id.intro_image).setBackgroundDrawable(updateInfo.getIcon());
        }
    }

    /**
     * 重置下载状态
     */
    private void resetDownloadView(){
        progressView = (TextProgressBarView) findViewById(R.id.progressText);
        findViewById(R.id.downloading_layout).setVisibility(View.GONE);
        // Hides the download area and pauses the worker instead of dropping it.
        updateManager.cancelDownload();
    }

    /**
     * 退出时重置变量
     */
    private void exitAndReset(){
        // Clears the shared manager instance so the next launch gets a new one, then closes
        // through the default back handling.
        updateManager.reset();
        super.onBackPressed();
    }

    final Context getSelfContext() {
        return this;
    }

    /**
     * 展示提醒或者加载URL
     */
    private void showTipOrLoad(){
        // Skips the dialog when the user opted out or Wi-Fi is connected; otherwise start runs
        // only from the dialog's confirm button.
        if (isNoRemind(this) || LauncherHelper.isWifiConnected()) {
            start();
        } else{
            showTrafficDialog();
        }
    }

    /**
     * 初始化业务
     */
    public void start() {
        // initViews runs first because loadData shows loadingView and UpdateCheckTask uses the
        // views it binds.
        initViews();
        loadData();
    }

    @Override
    public void onStateChanged(UpgradeInfo upgradeInfo) {
        // Any state change moves the menu to its third item, index 2.
        menuState = 2;
        invalidateOptionsMenu();
    }

    @Override
    public void onDownloadProgress(UpgradeInfo upgradeInfo, long downloaded, long total) {
        // Example: 512000 of 1024000 bytes gives progress 50 and text 500K/1000K; sizes are cut to
        // whole KiB.
        int progress = (int) (((double) (downloaded) / total) * 100);
        String text = (int) (downloaded / 1024.0) + "K/" + (int) (total / 1024.0) + "K";
        progressView.setProgressAndText(progress, text);
    }

    public void showDownloadView(){
        progressView = (TextProgressBarView) findViewById(R.id.progressText);
        findViewById(R.id.downloading_layout).setVisibility(View.VISIBLE);
    }

    public void loadData() {
        // The flag keeps a second call from starting another check; RefreshClickListener clears it
        // to retry.
        if (!dataRequested) {
            dataRequested = true;
            Logger.info("LauncherUpgrade", "alexlee__item0: dataInitFromWeb");
            checkTask = new UpdateCheckTask(this);
            loadingView.setVisibility(View.VISIBLE);
            checkTask.execute();
        }
    }

    /**
     *显示流量提醒
     */
    protected void showTrafficDialog() {
        View v = LayoutInflater.from(getSelfContext()).inflate(R.layout.dialog_layout, null);
        ((TextView) v.findViewById(R.id.notice)).setText(getSelfContext().getResources().getString(R.string.app_use_tip));
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.check);
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DesttopSettingStyle_Dialog_Alert)
                .setTitle(R.string.nettraffic_tip).setView(v).setPositiveButton(R.string.rename_action, new UpdateClickListener(this, checkBox))
                .setNegativeButton(R.string.cancel_action, new ExitClickListener(this)).create();
        // Touches outside do not dismiss it, so the user answers with one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        DialogStyler.styleDialog(alertDialog);
    }

    @Override
    public void onBackPressed() {
        Logger.info("LauncherUpgrade","back pressed");
        // While a download is in progress the task only moves to the back, so the activity and
        // download stay alive; otherwise the shared manager is reset and the activity closes.
        if(updateManager.isDownloading()){
            moveTaskToBack(true);
        } else{
            exitAndReset();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_main);
        UpgradeHelper.loadLocalConfig();
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(false);
        // The same manager outlives the activity until exitAndReset clears it, so a download
        // started earlier is still reached here.
        updateManager = UpdateManager.getInstance();
        showTipOrLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.info("LauncherUpgrade", "alexlee__LauncherFragment_onCreateOptionsMenu....");
        getMenuInflater().inflate(R.menu.upgrade_launcher_menu, menu);
        // All items are hidden, then only the one at menuState is shown.
        for(int i = 0; i< menu.size(); i++){
            menu.getItem(i).setVisible(false);
        }
        menu.getItem(menuState).setVisible(true);
        if(!menuEnabled){
            menu.getItem(0).setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(LauncherHelper.isNetworkConnected()){
            Logger.info("LauncherUpgrade", "alexlee__optionsItemSelected....");
            // Starting needs updatable, set only when the check found an update; the download view
            // is shown first so progress callbacks have a view to draw on.
            if(item.getItemId()== R.id.update_launcher && updatable){
                showDownloadView();
                beginUpdate(updateInfo);
                menuEnabled = false;
                menuState = 1;
                invalidateOptionsMenu();
            } else if(item.getItemId() == R.id.cancel_update){
                resetDownloadView();
                menuState = 0;
                menuEnabled = true;
                invalidateOptionsMenu();
            } else if(item.getItemId() == R.id.complete_update){
                UpgradeHelper.installApkFromPath(this, updateInfo.getApkPath());
                updateInfo.setState(UpgradeState.APK_INSTALLING);
            } else {
                // Reached for the update item when nothing is updatable and for any other item;
                // the toast appears only once a parsed entry exists.
                if (updateInfo != null) {
                    Toast.makeText(this, R.string.is_newest_version, 1000).show();
                }
            }
        } else if(!LauncherHelper.isNetworkConnected()){
            Toast.makeText(this, getString(R.string.update_network_error), 1000).show();
        }
        return true;
    }

}
