/*
 * Opens the preview activity for a tapped installed theme, always passing its position, its
 * package name and a false kill flag, with request code 100.
 */
package com.torredex.skin.grid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torredex.skin.theme.ThemeInfo;

class ThemeListClickListener implements AdapterView.OnItemClickListener {
    final ThemeListFragment fragment;

    ThemeListClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position,
                            long id) {
        Intent intent = new Intent("com.torredex.skin.theme.ThemePreViewActivity");
        intent.putExtra("zte_theme_id", position);
        intent.putExtra("zte_theme_kill", false);
        intent.putExtra("zte_theme_package", ((ThemeInfo) fragment.adapter.getItemAt(position)).getPackageName());
        fragment.startActivityForResult(intent, 100);
    }
}
