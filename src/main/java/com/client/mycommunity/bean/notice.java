/*
 * Holds one notice as a link target and a title, each kept exactly as set.
 */
package com.client.mycommunity.bean;

/**
 * 公告：链接和标题
 */
public class notice {

	private String mHref;
	private String mTitle;

	public String getHref() {
		return mHref;
	}

	public void setHref(String mHref) {
		this.mHref = mHref;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

}
