/*
 * Stand-in for the channel platform's settings (not rebuilt here): app id, aid and site.
 */
package com.wx.platform.model;

public class DGCSetting {
	private String appId;
	private String p8aid;
	private String p8site;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getP8aid() {
		return p8aid;
	}

	public void setP8aid(String p8aid) {
		this.p8aid = p8aid;
	}

	public String getP8site() {
		return p8site;
	}

	public void setP8site(String p8site) {
		this.p8site = p8site;
	}
}
