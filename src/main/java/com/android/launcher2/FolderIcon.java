/*
 * Builds the cell view of a folder together with the Folder it opens. Both fromXml factories
 * inflate the layout and set its tags and title. bindFolder then creates the Folder, gives it the
 * drag controller and binds the FolderInfo, so the folder exists as soon as the icon does. Desktop
 * and dock icons open their folder on tap, while main-menu icons pass taps to the paged view.
 * During a drag, acceptsItem decides what may go in, the preview grows while such an item is held
 * over the icon, and a drop becomes a ShortcutItem added to the FolderInfo.
 */
package com.android.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

/**
 * The cell view of a folder: its icon and title on a page. It owns the Folder that opens from it.
 * It carries the folder's own main-menu entry, which is where a folder keeps its position when
 * pages are compacted.
 */
public class FolderIcon extends LinearLayout implements View.OnClickListener, Checkable {
    /**
     * Created by bindFolder, which both factories call.
     */
    public Folder folder;
    // A folder of the main menu (made by the main menu's paged view), not of the desktop or dock.
    boolean isMainFolder;
    // Set, the folder's items keep their stored cells when the folder reads them in order.
    boolean keepCellPositions;

    private Launcher launcher;
    private FolderInfo info;
    private ShortcutInfo appInfo;
    private ImageView preview;
    private TextView title;
    /**
     * Set only by the main-menu factory or setDisplayMode; otherwise 0.
     */
    private int displayMode;
    /**
     * Separate from isMainFolder; only isOnDesktop reads it.
     */
    private boolean isMainMenuIcon;
    private boolean checked;

    public FolderIcon(Context context) {
        super(context);
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A desktop or dock folder icon. appInfo is kept under the tag R.drawable.ic_launcher_home;
     * the folder info is the view's tag. A tap opens the folder.
     */
    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group,
            ItemInfo appInfo, FolderInfo folderInfo, IconCache iconCache) {
        // Unlike a main-menu icon, this icon is its own click listener.
        FolderIcon icon = inflate(resId, launcher, group, appInfo, folderInfo);
        icon.setOnClickListener(icon);
        icon.bindFolder();
        return icon;
    }

    /**
     * A main-menu folder icon. Taps go to source, the main menu's paged view, which opens the
     * folder in its own display modes.
     */
    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group,
            ShortcutInfo appInfo, FolderInfo folderInfo, IconCache iconCache, DragSource source,
            int displayMode) {
        FolderIcon icon = inflate(resId, launcher, group, appInfo, folderInfo);
        icon.isMainFolder = true;
        icon.displayMode = displayMode;
        // source must also implement View.OnClickListener, or this cast throws.
        icon.setOnClickListener((View.OnClickListener) source);
        icon.bindFolder();
        return icon;
    }

    private static FolderIcon inflate(int resId, Launcher launcher, ViewGroup group,
            ItemInfo appInfo, FolderInfo folderInfo) {
        // Inflated with attachToRoot false, so the caller adds the view to its parent.
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.launcher = launcher;
        icon.info = folderInfo;
        // The plain tag holds the FolderInfo and the keyed tag holds the item passed in, so both
        // can be read back from the view.
        icon.setTag(folderInfo);
        icon.setTag(R.drawable.ic_launcher_home, appInfo);
        // A null title shows an empty label.
        icon.setTitle(folderInfo.title != null ? folderInfo.title.toString() : null);
        return icon;
    }

    /**
     * The folder is made once, with its drag controller before its pages, and bound to the info.
     * Its pages are made at the bind, since the folder sizes itself from its first page.
     */
    private void bindFolder() {
        folder = Folder.createFolder(launcher);
        folder.setDragController(launcher.getDragController());
        folder.setFolderIcon(this);
        folder.pagedView.setDataIsReady();
        folder.bind(info);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here, which runs before inflate() returns, so the setTitle call in inflate
        // already finds the title view.
        preview = (ImageView) findViewById(R.id.folder_icon_preview);
        title = (TextView) findViewById(R.id.folder_icon_name);
    }

    @Override
    public void onClick(View v) {
        launcher.openFolder(this);
    }

    public FolderInfo getInfo() {
        return info;
    }

    public ShortcutInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ShortcutInfo appInfo) {
        this.appInfo = appInfo;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setIsMainMenuIcon(boolean isMainMenuIcon) {
        this.isMainMenuIcon = isMainMenuIcon;
    }

    /**
     * True unless the icon stands on a main-menu page.
     */
    public boolean isOnDesktop() {
        return !isMainMenuIcon;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public boolean getTextVisible() {
        // INVISIBLE, as set by setTextVisible(false), counts as hidden.
        return title.getVisibility() == VISIBLE;
    }

    /**
     * A hidden title keeps its room, so the icon does not move.
     */
    public void setTextVisible(boolean visible) {
        title.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Shortcuts and apps (item types 0 and 1) go into a folder that is not full; not the folder
     * itself.
     */
    public boolean acceptsItem(Object item) {
        // An item of type 2, such as any FolderInfo, is refused. The cast throws if the item is
        // not an ItemInfo.
        int type = ((ItemInfo) item).itemType;
        return (type == 0 || type == 1) && item != info && !folder.isFull();
    }

    public void addItem(ShortcutItem item) {
        info.add(item);
    }

    /**
     * The dragged item goes into the folder; a main-menu app comes in as a shortcut of it. No
     * animation is played, so the drag view is cleaned up at once.
     */
    public void onDrop(DragObject d) {
        ShortcutItem item;
        // Apps dragged from the main menu arrive as ShortcutInfo and are converted; anything else
        // must already be a ShortcutItem, or the cast throws.
        if (d.dragInfo instanceof ShortcutInfo) {
            item = ((ShortcutInfo) d.dragInfo).makeShortcutItem();
        } else {
            item = (ShortcutItem) d.dragInfo;
        }
        folder.notifyDrop();
        d.deferDragViewCleanupPostAnimation = false;
        // Goes through FolderInfo.add, which notifies the folder's listeners.
        addItem(item);
    }

    /**
     * A drop into this folder is done: the hover look ends.
     */
    public void completeDrop() {
        clearHover(null);
    }

    /**
     * An item the folder would take is held over it: the icon grows a little.
     */
    public void setHover(Object item) {
        // An item the folder refuses leaves the preview at its normal size.
        if (!acceptsItem(item)) {
            return;
        }
        // animate() moves toward a fixed target, so repeated hover calls do not compound the
        // scale.
        preview.animate().scaleX(1.2f).scaleY(1.2f);
    }

    public void clearHover(Object item) {
        preview.animate().scaleX(1f).scaleY(1f);
    }

    /**
     * Empties the folder (main-menu folder editing refills it with the checked apps).
     */
    public void clearFolder() {
        folder.clearFolder();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedAnimated(checked, true);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * A checked folder is shown faded, as a checked main-menu icon is.
     */
    public void setCheckedAnimated(boolean checked, boolean animate) {
        this.checked = checked;
        // Checked shows at half alpha and unchecked at full; the flag is stored first so that
        // isChecked agrees with the look.
        setAlpha(checked ? 0.5f : 1f);
    }
}
