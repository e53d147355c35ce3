/*
 * Serializable record of one booked service: id, name, price, content, booked time, address,
 * status, assigned worker and phone, and rating. The status is held both as text and as a numeric
 * code. The show flag is a plain boolean that defaults to false.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: PreServiceEntity 
 * @Description: 预约服务实体类
 */
public class PreServiceEntity implements Serializable {
	/**
	 * Fixed serialization id keeps serialized copies readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = -6139250718439062217L;
	private String serviceId;
	/**
	 * 服务名称
	 */
	private String serviceName;
	/**
	 * 服务价格
	 */
	private String servicePrice;
	/**
	 * 服务内容
	 */
	private String serviceContent;
	/**
	 * 预约时间
	 */
	private String serviceTime;
	/**
	 * 服务地址
	 */
	private String serviceAddr;
	/**
	 * 预约状态
	 */
	private String serviceStatu;
	/**
	 * 预约状态码
	 */
	private int serviceStatuCode;
	/**
	 * 服务人员
	 */
	private String operator;
	/**
	 * 服务人员电话
	 */
	private String operatePhone;
	/**
	 * 评价星级
	 */
	private double serviceLevel;
	/**
	 * Defaults to false, and within this class only setShow changes it.
	 */
	private boolean show;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getServiceAddr() {
		return serviceAddr;
	}

	public void setServiceAddr(String serviceAddr) {
		this.serviceAddr = serviceAddr;
	}

	public String getServiceStatu() {
		return serviceStatu;
	}

	public void setServiceStatu(String serviceStatu) {
		this.serviceStatu = serviceStatu;
	}

	public int getServiceStatuCode() {
		return serviceStatuCode;
	}

	/**
	 * The status is held twice: as display text in serviceStatu and as a numeric code here. The
	 * two setters are independent, so callers must keep the text and the code consistent.
	 */
	public void setServiceStatuCode(int serviceStatuCode) {
		this.serviceStatuCode = serviceStatuCode;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperatePhone() {
		return operatePhone;
	}

	public void setOperatePhone(String operatePhone) {
		this.operatePhone = operatePhone;
	}

	public double getServiceLevel() {
		return serviceLevel;
	}

	/**
	 * The rating is a double, so values such as 3.5 are kept exactly.
	 */
	public void setServiceLevel(double serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

}
