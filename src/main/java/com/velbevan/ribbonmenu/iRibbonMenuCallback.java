package com.velbevan.ribbonmenu;

/**
 * Has a single method, so an implementing class only needs RibbonMenuItemClick.
 */
public interface iRibbonMenuCallback {

	//You can create a callback so you know when an item is clicked
	public abstract void RibbonMenuItemClick(int itemId, String itemTitle, int itemPosition);
}
