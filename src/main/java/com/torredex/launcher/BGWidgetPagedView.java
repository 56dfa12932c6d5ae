/*
 * Lists the installed widget providers, sorted by label, across grid pages of widgetCountX by
 * widgetCountY. reloadPages fetches and sorts the list and recomputes the page count. The first
 * measure that has data builds the pages, and syncPageItems fills one page with widget views and
 * posts a task that loads that page's previews. prepareLoadWidgetPreviewsTask runs the load on the
 * thread pool: loadWidgetPreviewsInBackground draws the bitmaps and onPreviewLoadComplete applies
 * them. While pages move, deferPreviewLoads is set, and the runnables queued in
 * pendingPreviewLoads are posted once the movement ends.
 */
package com.torredex.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher2.PagedViewGridLayout;
import com.android.launcher2.PagedViewWidget;
import com.android.launcher2.PendingWidgetInfo;
import com.common.LauncherHelper;
import com.common.WidgetLabelComparator;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The widgets tab of the main menu: the installed widget providers, by label, widgetCountX by
 * widgetCountY to a page, each with its preview. The previews load in the background, the page
 * shown first; while the pages move, new loads wait. Tapping a widget binds it and puts it on the
 * current desktop page.
 */
public class BGWidgetPagedView extends BGMainMenuPagedView {
    // Pages away from the current one start loading their previews this much later (ms).
    private static final int OTHER_PAGE_PREVIEW_DELAY = 200;

    /**
     * -1 means no id; after WidgetBinder has run, onClick passes this id to the launcher when
     * widgetBindState is 1.
     */
    int pendingWidgetId = -1;
    // 1: the pending widget id is bound; 2: its view is created.
    int widgetBindState;
    /**
     * True from onPageBeginMoving until onPageEndMoving.
     */
    boolean deferPreviewLoads;
    /**
     * Runnables held while pages move; onPageEndMoving posts each one in order and then empties
     * the list.
     */
    ArrayList pendingPreviewLoads = new ArrayList();
    int widgetCountX;
    int widgetCountY;
    private ArrayList widgets = new ArrayList();

    public BGWidgetPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.AppsCustomizePagedView, 0, 0);
        // Math.max keeps at least one cell per axis, so itemsPerPage is never 0 and the page-count
        // division stays finite.
        widgetCountX = Math.max(1, a.getInt(StyleableIds.AppsCustomizePagedView_widgetCountX, 2));
        widgetCountY = Math.max(1, a.getInt(StyleableIds.AppsCustomizePagedView_widgetCountY, 2));
        a.recycle();
        cellCountX = widgetCountX;
        cellCountY = widgetCountY;
        itemsPerPage = widgetCountX * widgetCountY;
    }

    @Override
    public void onStart() {
        reloadPages();
    }

    @Override
    public void reloadPages() {
        // A fresh copy is taken, so sorting never touches the list the manager returned.
        widgets = new ArrayList(AppWidgetManager.getInstance(getContext()).getInstalledProviders());
        Collections.sort(widgets, new WidgetLabelComparator(packageManager));
        schedulePageIndicatorUpdate();
        refreshPages();
    }

    @Override
    protected void schedulePageIndicatorUpdate() {
        // Rounds up so a partly filled last page counts: 5 widgets at 4 per page give ceil(1.25) =
        // 2 pages.
        appsPageCount = (int) Math.ceil((float) widgets.size() / itemsPerPage);
        super.schedulePageIndicatorUpdate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pages are built on the first measure that has widgets to show.
        if (!isDataReady() && !widgets.isEmpty()) {
            // Marking the data ready before onDataReady means later measures skip this block.
            setDataIsReady();
            onDataReady(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDataReady(int width, int height) {
        // A negative current page is clamped to 0.
        invalidatePageData(Math.max(0, getCurrentPage()), false);
    }

    @Override
    protected void rebuildViews() {
        for (int i = 0; i < appsPageCount; i++) {
            addView(new PagedViewGridLayout(getContext(), widgetCountX, widgetCountY));
        }
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        PagedViewGridLayout layout = (PagedViewGridLayout) getPageAt(page);
        layout.removeAllViews();
        ArrayList items = new ArrayList();
        // With 4 per page and 6 widgets, page 1 covers indexes 4 and 5; the last page stops at the
        // end of the list.
        int end = Math.min((page + 1) * itemsPerPage, widgets.size());
        for (int i = page * itemsPerPage; i < end; i++) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) widgets.get(i);
            PagedViewWidget widget = new PagedViewWidget(getContext());
            widget.applyFromProviderInfo(info, info.loadLabel(packageManager),
                    LauncherHelper.getWidgetCellSize(getContext(), info));
            widget.setOnClickListener(this);
            layout.addView(widget);
            items.add(info);
        }
        // Previews are square, twice the app icon size on each side.
        int size = 2 * appIconSize;
        // Posting runs the preview task later on the UI thread, after this call returns.
        post(new WidgetPreviewTask(this, size, size, layout, immediate, page, items));
    }

    void prepareLoadWidgetPreviewsTask(int page, ArrayList items, int width, int height, int countX) {
        // The current page loads at once and at default priority, while other pages wait
        // OTHER_PAGE_PREVIEW_DELAY and run at the lowest priority, so the page on screen fills
        // first.
        boolean current = page == getCurrentPage();
        PreviewBatch batch = new PreviewBatch(page, items, width, height,
                new DelayedTaskCallback(this, current ? 0 : OTHER_PAGE_PREVIEW_DELAY),
                new TaskCompletionCallback(this));
        BackgroundLoadTask task = new BackgroundLoadTask(page, LoadType.LoadWidgetPreviewData);
        task.setThreadPriority(current ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_LOWEST);
        // Adds the task to pendingLoadTasks, the list of this view's running loads.
        pendingLoadTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, batch);
    }

    /**
     * Draws each widget's preview image (or its icon) into a bitmap of the batch's size. task is
     * null when the page loads on the calling thread.
     */
    void loadWidgetPreviewsInBackground(BackgroundLoadTask task, PreviewBatch batch) {
        if (task != null) {
            task.applyThreadPriority();
        }
        // A zero or negative size falls back to twice the icon size.
        int width = batch.previewWidth > 0 ? batch.previewWidth : 2 * appIconSize;
        int height = batch.previewHeight > 0 ? batch.previewHeight : 2 * appIconSize;
        batch.previewBitmaps = new ArrayList();
        for (int i = 0; i < batch.items.size(); i++) {
            // A cancel stops the loop early and leaves previewBitmaps shorter than items;
            // onPreviewLoadComplete handles that with its min count.
            if (task != null && task.isCancelled()) {
                break;
            }
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) batch.items.get(i);
            Drawable drawable = info.loadPreviewImage(getContext(), 0);
            if (drawable == null) {
                drawable = info.loadIcon(getContext(), 0);
            }
            Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (drawable != null) {
                // Scaled down to fit, keeping its proportions, and centred.
                int w = Math.max(1, drawable.getIntrinsicWidth());
                int h = Math.max(1, drawable.getIntrinsicHeight());
                // The min with 1 never enlarges. A 400x200 drawable in a 100x100 bitmap scales by
                // 0.25 to 100x50 and sits at top 25, while a 50x50 one stays 50x50 and is centred.
                float scale = Math.min(1f, Math.min((float) width / w, (float) height / h));
                int dw = (int) (w * scale);
                int dh = (int) (h * scale);
                drawable.setBounds((width - dw) / 2, (height - dh) / 2, (width + dw) / 2, (height + dh) / 2);
                drawable.draw(new Canvas(preview));
            }
            batch.previewBitmaps.add(preview);
        }
    }

    void onPreviewLoadComplete(PreviewBatch batch) {
        View page = getPageAt(batch.id);
        // The page may be gone or replaced by the time the load completes, and a batch without
        // bitmaps has nothing to apply.
        if (!(page instanceof PagedViewGridLayout) || batch.previewBitmaps == null) {
            return;
        }
        PagedViewGridLayout layout = (PagedViewGridLayout) page;
        // Child i gets bitmap i, which matches because syncPageItems adds the widget views in the
        // same order as the batch items.
        int count = Math.min(layout.getChildCount(), batch.previewBitmaps.size());
        for (int i = 0; i < count; i++) {
            ((PagedViewWidget) layout.getChildAt(i)).applyPreview((Bitmap) batch.previewBitmaps.get(i));
        }
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        deferPreviewLoads = true;
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        deferPreviewLoads = false;
        for (int i = 0; i < pendingPreviewLoads.size(); i++) {
            // Each load is posted rather than run, so it starts on a later turn of the UI thread.
            post((Runnable) pendingPreviewLoads.get(i));
        }
        pendingPreviewLoads.clear();
    }

    @Override
    public void onClick(View v) {
        // Clicks on views whose tag is not provider info are ignored.
        if (!(v.getTag() instanceof AppWidgetProviderInfo)) {
            return;
        }
        AppWidgetProviderInfo info = (AppWidgetProviderInfo) v.getTag();
        PendingWidgetInfo item = new PendingWidgetInfo();
        item.componentName = info.provider;
        int[] span = LauncherHelper.getWidgetCellSize(getContext(), info);
        item.spanX = span[0];
        item.spanY = span[1];
        // Reset before binding, so a state left over from an earlier click cannot trigger an add.
        widgetBindState = 0;
        new WidgetBinder(this, item).run();
        // The widget goes to the workspace only when the binder left the state at 1; any other
        // outcome adds nothing here.
        if (widgetBindState == 1) {
            launcher.addAppWidgetToWorkspace(pendingWidgetId, item);
        }
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }
}
