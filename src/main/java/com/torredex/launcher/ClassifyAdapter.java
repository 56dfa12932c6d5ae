/*
 * Backs a list with two fixed entries whose title and summary strings are read from resources when
 * the adapter is built. getView inflates a classify_list_item row only when no recycled row is
 * passed in, then fills the row's title and summary text views from the item at that position.
 */
package com.torredex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.launcher2.Launcher;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseAdapter {

	private final ArrayList items = new ArrayList();
	private final LayoutInflater inflater;

	public ClassifyAdapter(Launcher launcher) {
		inflater = (LayoutInflater) launcher
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources resources = launcher.getResources();
		// The order of the add calls sets the row order: item1 sits at position 0 and item2 at
		// position 1.
		items.add(new ClassifyItem(this,resources, R.string.classify_item1_title, R.string.classify_item1_summary));
		items.add(new ClassifyItem(this,resources, R.string.classify_item2_title, R.string.classify_item2_summary));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final ClassifyItem item = (ClassifyItem) getItem(position);

        View view;
        // Reusing convertView skips inflation. Both text views are set every time, so a recycled
        // row never keeps the previous item's text.
        if (convertView == null) {
            view = inflater.inflate(R.layout.classify_list_item, parent, false);
        } else {
            view = convertView;
        }

        ((TextView)view.findViewById(R.id.title)).setText(item.title);
        ((TextView)view.findViewById(R.id.summary)).setText(item.summary);
		
		return view;
	}

}
