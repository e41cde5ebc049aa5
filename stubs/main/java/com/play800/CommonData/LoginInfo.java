/*
 * Stand-in for the data-reporting SDK's role login report (not rebuilt here).
 */
package com.play800.CommonData;

public class LoginInfo {
	private String uid;
	private String roleid;
	private String rolename;
	private String sid;
	private String level;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "uid=" + uid + " roleid=" + roleid + " rolename=" + rolename + " sid=" + sid + " level=" + level;
	}
}
