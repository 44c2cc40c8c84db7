/*
 * Holds the fields of one pay call as PayAgent read them. It has no setters, so a spi sees exactly
 * what was parsed: an absent price as NaN and an absent count as 0.
 */
package com.talveto.component.pay;

/**
 * One purchase as the game asks for it.
 */
public class PayInfo {
	private String productId;
	private String productName;
	private double price;
	private int count;
	private String tradeId;

	public PayInfo(String productId, String productName, double price, int count, String tradeId) {
		this.productId = productId;
		this.productName = productName;
		this.price = price;
		this.count = count;
		this.tradeId = tradeId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public String getTradeId() {
		return tradeId;
	}
}
