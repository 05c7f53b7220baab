package com.lanvelor.fnsdk.core.entity;

/**
 * 登录用户：uid、名字和平台原始数据 ext（JSON）
 */
public class SsjjFNUser {
	public String uid;
	public String name;
	/**
	 * ext stays as JSON text; callers parse it themselves.
	 */
	public String ext;
}
