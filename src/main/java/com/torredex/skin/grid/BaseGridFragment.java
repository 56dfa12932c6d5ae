/*
 * Base for paged theme grids: it takes one category's list from the shared ThemeRepository,
 * applies a fee filter and sort order to it, and binds its items into grid cells through
 * ItemListAdapter. The repository is observed: onCreate registers and starts the first load,
 * ScrollEndListener calls onResult to ask for further pages, and update runs when a load finishes,
 * either refreshing the grid or showing an error panel whose retry button calls showLoading. Item
 * clicks open a preview activity for result.
 */
package com.torredex.skin.grid;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torredex.skin.download2.SortType;
import com.torredex.skin.download2.ThemeType;
import com.torredex.skin.model.ResultCallback;
import com.torredex.skin.model.ScrollEndListener;
import com.torredex.skin.theme.DownloadState;
import com.torredex.skin.theme.ThemeInfo;
import com.torredex.skin.theme.ThemeListRequest;
import com.torredex.skin.theme.ThemeRepository;
import com.torredex.skin.view.ImageViewNoException;
import com.common.CommonUtils;
import com.common.ItemListAdapter;
import com.common.ItemViewFactory;
import com.common.ListItem;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseGridFragment extends Fragment
        implements ResultCallback, ItemViewFactory, Observer {

    private static final String TAG = "GridFragment";

    protected View rootView;
    protected ImageLoader imageLoader;
    protected AbsListView gridView;
    /**
     * Built in onCreate and passed to every displayImage call in createView.
     */
    private DisplayImageOptions imageOptions;

    protected ItemListAdapter adapter;
    /**
     * Repository-owned list for category; its page number, page size, end and loading flags drive
     * paging and the error panel.
     */
    protected ThemeListRequest themeList;
    protected ThemeCategory category;
    private ThemeType filterType;
    private SortType sortType;

    /**
     * Leaves every field unset; the subclasses shown here call the three-argument constructor
     * instead.
     */
    public BaseGridFragment() {
    }

    /**
     * Only stores the values; filterType and sortType reach themeList in onCreate.
     */
    public BaseGridFragment(ThemeCategory category, ThemeType filterType, SortType sortType) {
        this.category = category;
        this.filterType = filterType;
        this.sortType = sortType;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View createView(ListItem item, int position, View convertView, ViewGroup parent) {
        ThemeInfo themeInfo = (ThemeInfo) item;
        final BaseViewHolder viewHolder;
        // A new cell looks up its child views once and keeps them in a holder stored as the view
        // tag, so a recycled cell skips findViewById.
        if (convertView == null) {
            convertView = getActivity().getLayoutInflater().inflate(
                    R.layout.skin_theme_grid_item, parent, false);
            viewHolder = new BaseViewHolder(this);
            assert convertView != null;
            viewHolder.imageView =
                    (ImageViewNoException) convertView.findViewById(R.id.image);
            viewHolder.nameView =
                    (TextView) convertView.findViewById(R.id.theme_name);
            viewHolder.priceView =
                    (TextView) convertView.findViewById(R.id.theme_price);
            viewHolder.downloadButton = (Button) convertView.findViewById(
                    R.id.theme_download);
            viewHolder.downloadedButton = (Button) convertView.findViewById(
                    R.id.theme_downloaded);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag();
        }
        // UNDOWNLOAD hides both buttons and drops the click listener; DOWNLOADING shows a disabled
        // download button with in-progress text; DOWNLOADED and INSTALLED share the downloaded
        // label; USING shows the in-use label.
        if (themeInfo.getState().equals(DownloadState.UNDOWNLOAD)) {
            viewHolder.downloadButton.setOnClickListener(null);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadedButton.setVisibility(View.GONE);
        } else if (themeInfo.getState().equals(DownloadState.DOWNLOADING)) {
            viewHolder.downloadButton.setEnabled(false);
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.downloadButton.setText(R.string.theme_confirm_downloading);
            viewHolder.downloadedButton.setVisibility(View.GONE);
        } else if (DownloadState.DOWNLOADED.equals(themeInfo.getState()) ||
                DownloadState.INSTALLED.equals(themeInfo.getState())) {
            viewHolder.downloadButton.setEnabled(false);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadedButton.setVisibility(View.VISIBLE);
            viewHolder.downloadedButton.setText(R.string.theme_downloaded);
        } else if (DownloadState.USING.equals(themeInfo.getState())) {
            viewHolder.downloadButton.setEnabled(false);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadedButton.setVisibility(View.VISIBLE);
            viewHolder.downloadedButton.setText(R.string.theme_settings_using);
        }
        // A price of 5 is formatted through theme_confirm_money; zero or a negative price shows
        // the free label.
        if (themeInfo.getPrice() > 0) {
           viewHolder.priceView.setText(getString(R.string.theme_confirm_money, themeInfo.getPrice()));
        } else {
            viewHolder.priceView.setText(getString(R.string.twp_order_free));
        }
        viewHolder.nameView.setText(themeInfo.getName());
        // Shows skin_empty while loading or for an empty URL and skin_load_error on failure, as
        // set in imageOptions.
        imageLoader.displayImage(themeInfo.getThumbnailUrl(),
                viewHolder.imageView, imageOptions);
        return convertView;
    }

    /**
     * Swaps the full-page spinner for the error tip and makes the refresh button visible, wired to
     * RetryClickListener.
     */
    protected void showLoadError() {
        rootView.findViewById(R.id.circleProgressBar)
                .setVisibility(View.GONE);
        rootView.findViewById(R.id.progress_layout)
                .setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.page_load_tip))
                .setText(R.string.page_loading_error);
        rootView.findViewById(
                R.id.page_load_refresh).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.page_load_refresh)
                .setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void onResult(Object data) {
        Logger.log(TAG, "Load next page!");
        // Starts a page only when the list is neither at its last page nor already loading, so
        // repeated callbacks during a load request one page. update hides the middle spinner again.
        if (!themeList.isPageEnd() && !themeList.isLoading()) {
            rootView.findViewById(R.id.circleMiddleProgressBar)
                    .setVisibility(View.VISIBLE);
            ThemeRepository.getInstance().loadMoreCategory(category);
        }
    }

    /**
     * Reached from the retry button, which has already hidden itself; restarts the first-page load
     * for category.
     */
    protected void showLoading() {
        rootView.findViewById(R.id.circleProgressBar)
                .setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.page_load_tip))
                .setText(R.string.page_loading);
        ThemeRepository.getInstance().loadCategory(category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RGB_565 stores two bytes per pixel instead of four, roughly halving thumbnail memory;
        // both cache layers are on.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.skin_empty)
                .showImageForEmptyUri(R.drawable.skin_empty)
                .showImageOnFail(R.drawable.skin_load_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Filter and order are set before the load below, so the first request uses them.
        themeList = ThemeRepository.getInstance().getCategory(category);
        themeList.setFeeType(filterType);
        themeList.setOrder(sortType);
        // Registering before starting the load means any notification that load sends reaches
        // update.
        ThemeRepository.getInstance().addObserver(this);
        ThemeRepository.getInstance().loadCategory(category);
        adapter = new ItemListAdapter(getActivity());
        adapter.setViewFactory(this);
        adapter.setItems(themeList.getItems());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        rootView = inflater.inflate(R.layout.skin_theme_grid, null);
        gridView = (AbsListView) rootView.findViewById(R.id.gridview);
        gridView.setOnScrollListener(new ScrollEndListener(this));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new PreviewClickListener(this));
        // With items already present the progress panel is hidden; with none and no load running
        // the error panel shows; while a load is running the panel stays as inflated.
        if (adapter.getCount() > 0) {
            rootView.findViewById(R.id.progress_layout)
                    .setVisibility(View.GONE);
        } else {
            if (themeList.getItems().isEmpty() && !themeList.isLoading()) {
                showLoadError();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops repository notifications from reaching a fragment that is being destroyed.
        ThemeRepository.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observer is registered in onCreate, before onCreateView builds the views, so an
        // early notification has nothing to update.
        if (rootView == null) {
            return;
        }
        // Hides the middle spinner that onResult shows for a next-page load.
        rootView.findViewById(R.id.circleMiddleProgressBar)
                .setVisibility(View.GONE);
        // Acts only when CommonUtils.isNotEmpty reports the notification data as empty.
        if (!CommonUtils.isNotEmpty(data)) {
            if (!themeList.getItems().isEmpty()) {
                rootView.findViewById(R.id.progress_layout)
                        .setVisibility(View.GONE);
                // Scrolls to the first item of the current page: page 3 with page size 20 selects
                // position 40.
                gridView.setSelection((themeList.getPageNo() - 1) * themeList.getPageSize());
                adapter.notifyDataSetChanged();
            } else {
                showLoadError();
            }
        }
    }
}
