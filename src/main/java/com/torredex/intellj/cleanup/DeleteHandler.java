/*
 * Applies deletion results to IntelljListActivity's list on the activity's handler. Single
 * components (559), whole packages (600) and lists of packages to hide (602) are removed; failures
 * and built-in apps (601, 603) are reported by toast. Message 556, or a list left empty after 602,
 * closes the activity. Message 557 drops pending 559, 556 and 600 messages, so queued removals are
 * not applied after a cancel.
 */
package com.torredex.intellj.cleanup;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.List;

class DeleteHandler extends Handler {

    final IntelljListActivity activity;

    DeleteHandler(IntelljListActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 559: // 某个组件已删除
                this.activity.adapter.getItems();
                // msg.obj must be a ComponentName; the item is removed only when both package and
                // class match.
                this.activity.removeComponent((ComponentName)msg.obj);
                Logger.log("xx","PackageDeleteObserver:"+msg.obj+"__msg:"+msg.what);
                break;
            case 556: // 删除完成
                Logger.log("xx","PackageDeleteObserver: complete __msg:"+msg.what);
                // The activity closes only when the adapter reports no items left.
                if(this.activity.adapter.getItems().isEmpty()){
                    this.activity.finish();
                }
                break;
            case 601: // 卸载失败
                // msg.obj must be non-null here and for 600 and 603, since toString is called on
                // it.
                Toast.makeText(this.activity, this.activity.getString(R.string.ic_uninstall_fail,msg.obj.toString()), 1000).show();

                break;
            case 603: // 内置应用
                Toast.makeText(this.activity, this.activity.getString(R.string.ic_buil_in_app,msg.obj.toString()), 1000).show();
				break;
            case 600: // 某个包已移除
                this.activity.removePackage(msg.obj.toString());
                Logger.log("xx","PackageDeleteObserver:"+msg.obj+"__msg:"+msg.what);
                break;
            case 557: // 取消删除
                this.removeMessages(559);
                this.removeMessages(556);
                this.removeMessages(600);
                Logger.log("xx","PackageDeleteObserver:"+msg.obj+"__msg:"+msg.what);
                break;
            case 602: // 从列表中隐藏
                // msg.obj must be a List of ComponentName; only their package names are compared.
                this.activity.removePackages((List<ComponentName>)msg.obj);
                Logger.log("xx","INTELLJ_HIDE_LISTVIEW"+this.activity.adapter.getItems().size());
                if(this.activity.adapter.getItems().isEmpty()){
                    this.activity.finish();
                }
            // Case 602 continues into default, which only breaks.
            default:
                break;

        }
    }

}
