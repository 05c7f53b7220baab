package com.lanvelor.fnsdk.core.entity;

/**
 * 支付的商品信息
 */
public class SsjjFNProduct {
	public String uid;
	public String productName;
	public String productDesc;
	public String price;
	public String productCount;
	public int rate;
	public String productId;
	public String coinName;
	public String callbackInfo;
	public String serverId;
	public String roleName;
	public String roleId;
	public String level;

	public SsjjFNProduct() {
	}

	/**
	 * A field-by-field copy. A new field must be added here too, or copies will lose it.
	 */
	public SsjjFNProduct(SsjjFNProduct p) {
		uid = p.uid;
		productName = p.productName;
		productDesc = p.productDesc;
		price = p.price;
		productCount = p.productCount;
		rate = p.rate;
		productId = p.productId;
		coinName = p.coinName;
		callbackInfo = p.callbackInfo;
		serverId = p.serverId;
		roleName = p.roleName;
		roleId = p.roleId;
		level = p.level;
	}
}
