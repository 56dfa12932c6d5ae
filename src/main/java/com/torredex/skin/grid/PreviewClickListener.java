/*
 * Opens the theme preview activity for a tapped grid item, passing its position, the category name
 * and, for a non-favorite item with a non-empty package name, that package; request code 100
 * brings the result back to the fragment's onActivityResult.
 */
package com.torredex.skin.grid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torredex.skin.theme.ThemeInfo;
import com.common.CommonUtils;

class PreviewClickListener implements AdapterView.OnItemClickListener {

	final BaseGridFragment fragment;

	PreviewClickListener(BaseGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
                            long id) {
		Intent intent = new Intent("com.torredex.skin.theme.ThemePreViewActivity");
		intent.putExtra("zte_theme_id", position);
		if (!((ThemeInfo) fragment.adapter.getItemAt(position)).isFavorite() && CommonUtils.isNotEmpty(((ThemeInfo) fragment.adapter.getItemAt(position)).getPackageName()))
			intent.putExtra("zte_theme_package", ((ThemeInfo) fragment.adapter.getItemAt(position)).getPackageName());
		intent.putExtra("zte_feeType", fragment.category.name());
		fragment.startActivityForResult(intent, 100);
	}
}
