/*
 * Holds one launcher row: id, type, component, screen, cell position and container, all set
 * through the full constructor. The no-argument constructor leaves the ints at zero and the
 * component null, and itemId and itemType have no getters.
 */
package com.torredex.intellj.model;

import android.content.ComponentName;

public class LauncherItem {

	private int itemId;

	private int itemType;

	private ComponentName componentName;

	private int screen;

	private int cellX;

	private int cellY;

	private int container;

	public LauncherItem() {
	}

	public LauncherItem(int itemId, int itemType, ComponentName componentName,
			int screen, int cellX, int cellY, int container) {

		this.itemId = itemId;
		this.itemType = itemType;
		this.componentName = componentName;
		this.screen = screen;
		this.cellX = cellX;
		this.cellY = cellY;
		this.container = container;

	}

	public ComponentName getComponentName() {
		return componentName;
	}

	public int getScreen() {
		return screen;
	}

	public int getCellX() {
		return cellX;
	}

	public int getCellY() {
		return cellY;
	}

	public int getContainer() {
		return container;
	}

}
