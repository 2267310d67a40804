/*
 * Holds one page's web view, page number, juzaaNum and window tag. PagesWebViewController rewrites
 * the number and tag as pages rotate, and the no-argument constructor starts the tag at NONE.
 */
package com.elnetia.azkar.quran;

import android.webkit.WebView;

/**
 * Stores a webview together with its page index
 */
class QuranPageWebView {
	private int juzaaNum, pageNum;
	private WebView webView;
	private PageIndexEnum pageIndex;

	public QuranPageWebView() {
		pageIndex = PageIndexEnum.NONE;
	}

	public QuranPageWebView(PageIndexEnum pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getJuzaaNum() {
		return juzaaNum;
	}

	public PageIndexEnum getPageIndex() {
		return pageIndex;
	}

	public int getPageNum() {
		return pageNum;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setJuzaaNum(int juzaaNum) {
		this.juzaaNum = juzaaNum;
	}

	public void setPageIndex(PageIndexEnum pgi) {
		pageIndex = pgi;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

}
