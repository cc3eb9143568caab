package com.sytadex.go.weatherex.ad;

/**
 * 
 * <br>类描述:广告进度条回调方法
 */
public interface LoadingCallBack {
	// 进入主页面
	public void ready();

	// 结束
	public void destoryLoadingView();
}
