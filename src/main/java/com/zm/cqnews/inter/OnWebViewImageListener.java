package com.zm.cqnews.inter;

/**
 * Callback fired when an image inside HTML shown in a WebView is tapped.
 */
public interface OnWebViewImageListener {
	/** 
	 * webview 加载html图片 监听器
	 * @param src 图片地址
	 */  
	public void onImageClick(String src);
}
