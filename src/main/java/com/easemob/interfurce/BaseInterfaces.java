/*
 * Declares the two setup hooks, view and data initialisation, for implementers.
 */
package com.easemob.interfurce;

public interface BaseInterfaces {
	
	public void initViews();
	
	public void initData();
	

}
