/*
 * Lets a list adapter choose a layout id and a view type for each position and item, and report
 * how many types it uses.
 */
package com.obtatia.commonadapter;

public interface MultiItemTypeSupport<T> {
	
	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int position, T t);
}
