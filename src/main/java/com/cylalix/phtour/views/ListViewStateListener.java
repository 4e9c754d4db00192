/*
 * Callback contract for a list screen: showing or hiding a loading indicator and a retry view, and
 * reacting to network availability changes.
 */
package com.cylalix.phtour.views;

public interface ListViewStateListener {
	
	/**
	 * 显示加载动画
	 */
	public void showLoadingView();
	
	/**
	 * 隐藏加载动画
	 */
	public void hideLoadingView();
	
	/**
	 * 显示自定义页面
	 */
	public void showRetryView();
	
	/**
	 * 隐藏自定义页面
	 */
	public void hideRetryView();
	
	
	public void onNetworkStateChange(boolean isNetWorkEnable);
}
