/*
 * One popup menu row: a title and optional icon read from resources through the owning adapter's
 * context, an id, and an enabled flag that starts true. The icon stays null for items built
 * without one. MenuAdapter reads title, icon, id and enabled when it builds the row view.
 */
package com.torredex.popup;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class PopupMenuItem {
	public CharSequence title;
	public int id;
	public Drawable icon;
	private boolean enabled;
	final MenuAdapter owner;

	public PopupMenuItem(MenuAdapter owner, int id, int nameResource) {
		this.owner = owner;
		enabled = true;
		// Resolves the string at construction, so the owner's context must already be set, and a
		// bad resource id throws here.
		title = owner.context.getResources().getString(nameResource);
		this.id = id;
	}

	public PopupMenuItem(MenuAdapter owner, int id, int nameResource, int icon) {
		this.owner = owner;
		enabled = true;
		Resources resources = owner.context.getResources();
		title = resources.getString(nameResource);
		this.icon = resources.getDrawable(icon);
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
