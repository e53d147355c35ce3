/* Stand-in for the app's Alipay order bean (part of the Alipay client kit, not to be had here): what
 * PayUtil pays for and the merchant's callback URL it notifies. */
package com.alipay;

public class Product {

	private String orderId;

	private String subject;

	private String body;

	private String price;

	private String callBackUrl;

	/**
	 * 1 = group-buy order, 2 = property fee.
	 */
	private int type;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public void setType(int type) {
		this.type = type;
	}
}
