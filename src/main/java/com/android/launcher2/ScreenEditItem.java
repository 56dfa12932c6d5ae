/*
 * One cell of the screen editor grid. It is either a thumbnail of a workspace screen with delete
 * and set-default buttons, or an add-screen cell once setAddView has been called. Each click reads
 * the screen index from the ItemInfo tag and acts through the launcher: delete removes the screen
 * and pulls later cells back by one, a thumbnail click exits the editor to that page, the add
 * button adds a screen, and the home button marks the default page. Delete, open, add and long
 * click are reported to the eventListener with codes 1, 2, 3 and 4.
 */
package com.android.launcher2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torredex.theme.drawable.ThemeUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

public class ScreenEditItem extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {

	private Context context = null;
	/**
	 * Fixed column count used by shiftItemsAfter to turn screen indices into cells, independently
	 * of the editor's cellCountX.
	 */
	private static int columnCount = 3;
	private boolean isDefault;
	public int screenIndex;
	private ImageView contentView;
	private ImageButton deleteButton;
	private ImageView bgView;
	private ImageButton setDefaultButton;
	private boolean isCurrent;
	private ItemEventListener eventListener;
	private ScreenEdit screenEdit;
	private ImageButton addButton;
	/**
	 * Paired lists filled by deleteScreen. The params list starts with the deleted item's params,
	 * so it always holds one entry more than itemList.
	 */
	private ArrayList layoutParamsList = new ArrayList();
	private ArrayList itemList = new ArrayList();

	public ScreenEditItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScreenEditItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setAlwaysDrawnWithCacheEnabled(false);
		setDrawingCacheEnabled(true);
	}

	/**
	 * Removes screen index from the workspace and from the grid, then shifts the later previews
	 * back. This only happens when the item sits inside a container inside a CellLayout; otherwise
	 * only the lists are cleared.
	 */
	final void deleteScreen(int index) {
		layoutParamsList.clear();
		itemList.clear();

		CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) getLayoutParams();
		layoutParamsList.add(layoutParams);

		if ((getParent() != null) && (getParent().getParent() != null)) {

			Launcher launcher = LauncherApplication.getLauncher();
			Workspace workspace = launcher.getWorkspace();
			CellLayout cellLayout = (CellLayout) getParent().getParent();

			workspace.removeScreen(index);
			cellLayout.removeView(this);
			shiftItemsAfter(cellLayout, index);

			// Falling just below the maximum brings the add cell back at the end. With a maximum
			// of 9, deleting down to 8 screens puts it at index 8.
			if (workspace.getChildCount() == this.getResources().getInteger(
					R.integer.workspace_max_screen) - 1) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				screenEdit.addAddView(inflater,
						workspace.getChildCount());
			}
		}
	}

	/**
	 * Moves the preview items after the removed screen back by one cell.
	 */
	private void shiftItemsAfter(CellLayout cellLayout, int screenIndex) {
		ShortcutsContainer container = cellLayout.getShortcutsAndWidgets();
		int childCount = container.getChildCount();
		// With three columns, deleting screen 1 turns the item at (2,0) into screen 1, with cell
		// values (1,0).
		for (int i = screenIndex + 1; i <= childCount; i++) {
			ScreenEditItem item = (ScreenEditItem) container
					.getChildAtCell(i % ScreenEditItem.columnCount, i
							/ ScreenEditItem.columnCount);
			CellLayout.LayoutParams itemLayoutParams = (CellLayout.LayoutParams) item
					.getLayoutParams();
			ItemInfo itemInfo = (ItemInfo) item.getTag();
			itemInfo.screen -= 1;
			itemInfo.setCellX(itemInfo.screen
					% ScreenEditItem.columnCount);
			itemInfo.setCellY(itemInfo.screen
					/ ScreenEditItem.columnCount);
			layoutParamsList.add(itemLayoutParams);
			itemList.add(item);

			cellLayout.removeView(item);
		}
		// Item i is re-added with params entry i, which belongs to the item in front of it (the
		// deleted item's params for the first one). This reuse of the predecessor's params is what
		// moves each preview back one cell.
		for (int i = 0; i < itemList.size(); i++) {
			CellLayout.LayoutParams params = (CellLayout.LayoutParams) layoutParamsList
					.get(i);
			ScreenEditItem item = (ScreenEditItem) itemList.get(i);
			cellLayout.addViewToCellLayout(item, -1,
					((ItemInfo) item.getTag()).screen,
					params, true);
		}

	}

	/**
	 * Looks up the child views and wires clicks and long clicks on the thumbnail and background.
	 * It runs only through setScreenClickListener, and it fails if any of the child ids is absent
	 * from the inflated layout.
	 */
	private void initViews() {
		contentView = (ImageView) findViewById(R.id.item_content);
		deleteButton = (ImageButton) findViewById(R.id.item_del);
		bgView = (ImageView) findViewById(R.id.item_bg);
		setDefaultButton = (ImageButton) findViewById(R.id.item_set);

		contentView.setClickable(true);
		contentView.setOnClickListener(this);
		contentView.setOnLongClickListener(this);
		bgView.setClickable(true);
		bgView.setOnClickListener(this);
		bgView.setOnLongClickListener(this);
		deleteButton.setClickable(true);
		deleteButton.setOnClickListener(this);

		// default button
		setDefaultButton.setClickable(true);
		setDefaultButton.setOnClickListener(this);
		applyThemes();
	}

	private void applyThemes() {
		// screen edit layout background
		ThemeUtils.setBackgroundByIdOr(bgView, R.string.screen_edit_bg,
				R.drawable.screen_edit_bg);
		// set default button: set background & icon
		ThemeUtils.setBackgroundByIdOr(setDefaultButton,
				R.string.home_btn_bg, R.drawable.ic_home_bg);
		Drawable src = ThemeUtils.getDrawableById(context,
				R.string.home_btn_src, R.drawable.ic_home_src);
		setDefaultButton.setImageDrawable(src);

		// delete button
		ThemeUtils.setBackgroundByIdOr(deleteButton, R.string.del_btn_bg,
				R.drawable.ic_delete_screenedit);
	}

	public boolean isCurrentScreen() {
		return this.isCurrent;
	}

	public boolean isDefaultScreen() {
		return this.isDefault;
	}

	@Override
	public void onClick(View view) {
		if (this.eventListener == null) {
			Logger.error("ScreenEditItem", "mItemEventListenner == null");
		}

		else {
			Launcher launcher = LauncherApplication.getLauncher();
			Workspace workspace = launcher.getWorkspace();

			// The index is re-read on every click because drops and deletions renumber the tags.
			screenIndex = ((ItemInfo) getTag()).screen;

			if (view == deleteButton) {
				// The last remaining screen cannot be deleted.
				if (workspace.getChildCount() > 1) {
					CellLayout cellLayout = (CellLayout) workspace
							.getChildAt(screenIndex);
					if (cellLayout != null) {
						int itemCount = cellLayout
										.getShortcutsAndWidgets().getChildCount();
						// A screen that still holds items asks for confirmation first, and both
						// dialog listeners receive this item. An empty screen is deleted
						// immediately.
						if (itemCount > 0) {
									AlertDialog dialog = new AlertDialog.Builder(
											getContext()).create();
									dialog.setTitle(getResources()
											.getString(
													R.string.title_dialog_screen_edit));
									dialog
											.setMessage(getResources()
													.getString(
															R.string.message_delete_desktop_screen));
									dialog.setButton(
											DialogInterface.BUTTON_POSITIVE,
											getResources().getString(R.string.ok),
											new DeleteConfirmListener(this));
									dialog.setButton(
											DialogInterface.BUTTON_NEGATIVE,
											getResources().getString(R.string.cancel),
											new DeleteCancelListener(this));
									dialog.show();
						} else {
							// remove current screenEditItem
							deleteScreen(screenIndex);
						}
					}
				} else {
					Toast.makeText(getContext(),
							R.string.message_cannot_delete_desktop_screen, Toast.LENGTH_LONG)
							.show();
				}
				// Reported for every delete tap, including refused ones and ones still awaiting
				// confirmation.
				eventListener.onItemEvent(this, 1);
			} else if (view == contentView || view == bgView) {
				launcher.getScreenEdit().exitToPage(screenIndex);
				eventListener.onItemEvent(this, 2);
			} else if (view == addButton) {
				// Only this limit check stands before the editor and then the workspace each add a
				// screen, after which the listener receives code 3.
				if (workspace.getChildCount() > this.getResources().getInteger(
						R.integer.workspace_max_screen)) {

					Toast.makeText(getContext(),
							R.string.message_cannot_add_desktop_screen, Toast.LENGTH_SHORT).show();
				} else {
					// The editor's addScreen must run before the workspace's, because it reads the
					// old workspace count.
					launcher.getScreenEdit().addScreen();
					workspace.addScreen(screenIndex);
					workspace.requestLayout();
					eventListener.onItemEvent(this, 3);
				}
			} else if (view == setDefaultButton) {
				launcher.getScreenEdit().setDefaultPage(screenIndex);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean onLongClick(final View view) {
		Logger.info("ScreenEditItem", "enter onLongClick......");

		// The editor responds to code 4 by starting a drag of this item.
		eventListener.onItemEvent(this, 4);

		return true;
	}

	/**
	 * Turns this item into an add cell by making this item the click listener of the button.
	 */
	public void setAddView(ImageButton addButton) {
		this.addButton = addButton;
		this.addButton.setOnClickListener(this);
	}

	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enable) {
		// Also builds each child's cache immediately, instead of waiting for the next draw.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.setDrawingCacheEnabled(enable);
			child.buildDrawingCache(true);
		}
	}

	@Override
	protected void setChildrenDrawnWithCacheEnabled(boolean enable) {
		super.setChildrenDrawnWithCacheEnabled(enable);
	}

	/**
	 * Shown through the selected state of the background view, which must already be bound by
	 * initViews.
	 */
	public void setCurrent(boolean current) {
		this.isCurrent = current;
		bgView.setSelected(current);
	}

	public void setDefaultScreen(boolean isDefault) {
		this.isDefault = isDefault;
		// Null-checked so the flag can be set on items whose views were never bound.
		if (setDefaultButton != null) {
			setDefaultButton.setSelected(isDefault);
		}
	}

	public void setEventListener(ItemEventListener listener) {
		this.eventListener = listener;
	}

	/**
	 * Storing the editor also binds and wires the child views, so thumbnails need this call before
	 * setCurrent.
	 */
	public void setScreenClickListener(ScreenEdit screenEdit) {
		this.screenEdit = screenEdit;
		initViews();
	}

	public void setScreenEdit(ScreenEdit screenEdit) {
		this.screenEdit = screenEdit;
	}
}
