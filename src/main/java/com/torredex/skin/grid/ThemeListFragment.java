/*
 * Grid of installed themes read once from ThemeRepository when the fragment is created, with no
 * paging or observer. Each cell's thumbnail is read from the theme itself, through the installed
 * package or the theme's source, and cached by grid position; cells mark the theme in use.
 */
package com.torredex.skin.grid;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.torredex.skin.theme.DownloadState;
import com.torredex.skin.theme.RemoteThemeResources;
import com.torredex.skin.theme.ThemeInfo;
import com.torredex.skin.theme.ThemeRepository;
import com.torredex.skin.theme.ThemeResourceExplorer;
import com.torredex.skin.theme.ThemeResources;
import com.torredex.skin.view.ImageViewNoException;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.ItemListAdapter;
import com.common.ItemViewFactory;
import com.common.ListItem;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.HashMap;
import java.util.Map;

public class ThemeListFragment extends Fragment implements ItemViewFactory {

    protected View rootView;
    protected AbsListView gridView;
    protected ItemListAdapter adapter;
    /**
     * Holds only the resources object of the thumbnail being read; reset to null once the drawable
     * is cached.
     */
    ThemeResources themeLoader;

    /**
     * Keyed by adapter position (boxed Integer) with the thumbnail Drawable as value; a position
     * keeps its first thumbnail for the fragment's life.
     */
    private Map thumbnailCache = new HashMap();

    @Override
    public View createView(ListItem item, int position, View convertView, ViewGroup parent) {
        ThemeInfo themeInfo = (ThemeInfo) item;
        final ThemeListViewHolder viewHolder;
        // New cells look up their views once and store the holder as the tag; recycled cells reuse
        // it.
        if (convertView == null) {
            convertView = getActivity().getLayoutInflater().inflate(
                    R.layout.skin_theme_grid_item, parent, false);
            viewHolder = new ThemeListViewHolder(this);
            assert convertView != null;
            viewHolder.imageView =
                    (ImageViewNoException) convertView.findViewById(R.id.image);
            viewHolder.nameView =
                    (TextView) convertView.findViewById(R.id.theme_name);
            viewHolder.downloadButton = (Button) convertView.findViewById(
                    R.id.theme_download);
            viewHolder.downloadedButton = (Button) convertView.findViewById(
                    R.id.theme_downloaded);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ThemeListViewHolder) convertView.getTag();
        }
        if (thumbnailCache.get(position) != null) {
            viewHolder.imageView.setImageDrawable((Drawable) thumbnailCache.get(position));
        } else {
            try {
                // An installed theme is read from its package name; otherwise the theme's source
                // is explored.
                if (themeInfo.isInstalled())
                    themeLoader = new RemoteThemeResources(getActivity(), themeInfo.getPackageName());
                else
                    themeLoader = new ThemeResourceExplorer(getActivity(), themeInfo.getSource());

                Logger.log("GridFragment", "position::" + position + "__package:" + themeInfo.getPackageName() + "__name::" + themeInfo.getName());
                // The drawable named thumbnail0 is cached before being shown, so later binds of
                // this position skip loading.
                thumbnailCache.put(position, themeLoader.getDrawable("thumbnail0"));
                viewHolder.imageView.setImageDrawable((Drawable) thumbnailCache.get(position));
                themeLoader = null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.skin_empty));
            }
        }
        // A theme counts as in use when its state is USING or its package equals the current theme
        // package from ThemeUtils; only then is the in-use label shown, and the download button is
        // hidden in both branches.
        if (themeInfo.getState().equals(DownloadState.USING) ||
                themeInfo.getPackageName().equals(ThemeUtils.getThemePackageName(getActivity()))) {
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadedButton.setVisibility(View.VISIBLE);
            viewHolder.downloadedButton.setText(R.string.theme_settings_using);
        } else {
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadedButton.setVisibility(View.GONE);
        }
        viewHolder.nameView.setText(themeInfo.getName());
        return convertView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ItemListAdapter(getActivity());
        adapter.setViewFactory(this);
        adapter.setItems(ThemeRepository.getInstance().getInstalledThemes());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.skin_theme_grid, null);
        // Items are set in onCreate from the repository, so the progress panel is hidden at once.
        rootView.findViewById(R.id.progress_layout)
                .setVisibility(View.GONE);
        gridView = (AbsListView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ThemeListClickListener(this));
        return rootView;
    }

}
