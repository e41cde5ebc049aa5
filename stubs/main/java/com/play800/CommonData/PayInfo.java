/*
 * Stand-in for the data-reporting SDK's order report (not rebuilt here).
 */
package com.play800.CommonData;

public class PayInfo {
	private String order_id;
	private String income_gold;
	private String income_pid;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setIncome_gold(String income_gold) {
		this.income_gold = income_gold;
	}

	public void setIncome_pid(String income_pid) {
		this.income_pid = income_pid;
	}

	@Override
	public String toString() {
		return "order_id=" + order_id + " income_gold=" + income_gold + " income_pid=" + income_pid;
	}
}
