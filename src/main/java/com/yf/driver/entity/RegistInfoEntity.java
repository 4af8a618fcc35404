/*
 * Mutable bean with one getter and setter per field and no checks, so a field stays null until
 * some step sets it. It is Serializable, which works only while every field type stays
 * Serializable, as CarTypeList.CarType is.
 */
package com.yf.driver.entity;

import com.yf.driver.net.http.response.CarTypeList;

import java.io.Serializable;

/** Registration data carried through the three registration steps. */
public class RegistInfoEntity implements Serializable {
	private String phoneNum;
	private String pwd;
	private String code;
	private String recommendCode;
	private String sex;
	private String cityId;
	/**
	 * Keeps the whole CarType rather than only its id, so its isSelected flag is kept as well.
	 */
	private CarTypeList.CarType carType;
	private String realName;
	private String carNum;
	private String driverNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public CarTypeList.CarType getCarType() {
		return carType;
	}

	public void setCarType(CarTypeList.CarType carType) {
		this.carType = carType;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getDriverNum() {
		return driverNum;
	}

	public void setDriverNum(String driverNum) {
		this.driverNum = driverNum;
	}
}
