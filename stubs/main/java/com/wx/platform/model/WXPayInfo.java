/*
 * Stand-in for the channel platform's order (not rebuilt here).
 */
package com.wx.platform.model;

public class WXPayInfo {
	private String orderId;
	private String desc;
	private int exchangeRatio;
	private String roleId;
	private String roleName;
	private String amount;
	private String serverId;
	private String extraInfo;
	private String notifyUrl;
	private int goodsCount;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setExchangeRatio(int exchangeRatio) {
		this.exchangeRatio = exchangeRatio;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	@Override
	public String toString() {
		return "order=" + orderId + " role=" + roleId + "/" + roleName + " server=" + serverId + " amount=" + amount
				+ " count=" + goodsCount + " ratio=" + exchangeRatio + " desc=" + desc + " extra=" + extraInfo
				+ " notify=" + notifyUrl;
	}
}
