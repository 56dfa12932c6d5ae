/*
 * Base for the cleanup strategies used by IntelljListActivity: subclasses load the items, build
 * each row view, create the menu and carry out actions and deletions. confirmDelete shows a
 * confirmation dialog whose positive button (ConfirmListener) opens a progress dialog and then
 * calls deleteItems. Progress updates run through the strategy's own ProgressHandler, while the
 * handler passed in by the activity receives the deletion results.
 */
package com.torredex.intellj.cleanup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torredex.intellj.model.ItemTag;
import com.torredex.theme.drawable.DialogStyler;
import com.tiuerang.qaxzscp.R;

import java.util.List;

/**
 * 清理策略
 */
public abstract class CleanupStrategy {

	protected LayoutInflater inflater;
	protected Activity activity;
	/**
	 * Drives the progress dialog through messages 555 to 558; ProgressHandler dereferences
	 * progressDialog, so these messages must only arrive after ConfirmListener has set it.
	 */
	protected Handler handler = new ProgressHandler(this);
    /**
     * Handler of the owning activity (a DeleteHandler when IntelljListActivity creates the
     * strategy); a cancel is forwarded here as well.
     */
    protected Handler activityHandler;
	protected final String logTag = "IntelljStrategy";
	/**
	 * Null until ConfirmListener creates it; each confirmation replaces it with a new dialog.
	 */
	protected ProgressDialog progressDialog;


	public CleanupStrategy(Activity activity, Handler activityHandler) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.activityHandler = activityHandler;
	}

	public View getView(ItemTag data,int position,View convertView,ViewGroup parent){
        return createView(data,position,convertView,parent);
    }

	/**
	 * 实现子类中的具体操作
	 */
	public abstract void performAction(int action, Object data);

    public abstract void loadItems(Bundle data,List listData);

	public abstract void createMenu(MenuInflater inflater,Menu menu);

	public void confirmDelete(final List items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DesttopSettingStyle_Dialog_Alert);
		LayoutInflater inflater = LayoutInflater.from(builder.getContext());
		View view = inflater.inflate(R.layout.ic_clean_layout, null);
		Dialog dialog = builder.setIcon(R.drawable.ic_intellj)
				.setTitle(R.string.ic_delete_shortcut)
				.setView(view)
				.setPositiveButton(R.string.sure,new ConfirmListener(this,items))
				.setNegativeButton(R.string.cancel,new CancelListener(this))
				.create();
		// With outside touches ignored, the user has to choose confirm or cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		DialogStyler.styleDialog(dialog);
	}

	protected abstract View createView(ItemTag data,int position,View convertView,ViewGroup parent);

	/**
	 * 具体实现类可以实现对应的删除具体操作，这个操作， 会有确认父类在提供对应确认的删除逻辑
	 */
	public abstract void deleteItems(List items);
	
}
