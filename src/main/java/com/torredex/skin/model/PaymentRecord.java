/*
 * Payment record filled from a JSON object by parseJson, which passes each value through its
 * setter. Only payState and goodsId can be read back.
 */
package com.torredex.skin.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecord {
	private float amount;
	private String model;
	private String imei;
	private int payState;
	private long payTime;
	private String appId;
	private int chargePoint;
	private String ucuid;
	private String goodsName;
	private int num;
	private float price;
	private String goodsId;
	private String costDes;

	public int getPayState() {
		return payState;
	}

	public void setAmount(float f) {
		amount = f;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Every key is required: the JSONObject getters throw JSONException for a missing or
	 * unconvertible value. Fields set before the failing key keep their new values, leaving the
	 * record partly filled.
	 */
	public void parseJson(JSONObject record) throws JSONException {
		// The key total lands in amount, and both total and price are read as double and narrowed
		// to float.
		setAmount((float) record.getDouble("total"));
		setModel(record.getString("model"));
		setPayState(record.getInt("paystate"));
		setImei(record.getString("imei"));
		setAppId(record.getString("appid"));
		setChargePoint(record.getInt("chargepoint"));
		setPayTime(record.getLong("paytime"));
		setUcuid(record.getString("ucuid"));
		setGoodsName(record.getString("goodsname"));
		setNum(record.getInt("num"));
		setPrice((float) record.getDouble("price"));
		setGoodsId(record.getString("goodsid"));
		setCostDes(record.getString("costdes"));

	}

	public String getGoodsId() {
		return this.goodsId;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setChargePoint(int chargePoint) {
		this.chargePoint = chargePoint;
	}

	public void setImei(String string) {
		this.imei = string;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setAppId(String string) {
		this.appId = string;
	}

	public void setUcuid(String string) {
		this.ucuid = string;
	}

	public void setGoodsName(String string) {
		this.goodsName = string;
	}

	public void setGoodsId(String string) {
		this.goodsId = string;
	}

	public void setCostDes(String string) {
		this.costDes = string;
	}

}
