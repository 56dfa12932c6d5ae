/*
 * Payment parameters fixed at construction, with no setters. state is 1 for every instance, since
 * nothing changes it after its initializer.
 */
package com.torredex.skin.model;

public class PayParams {
	private double price;
	private String name;
	private String description;
	private int state = 1;
	private String password = "1234";
	private String id;

	public PayParams(double price, String name, String description, String id) {
		this.price = price;
		this.name = name;
		this.description = description;
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getState() {
		return state;
	}

	public String getId() {
		return id;
	}

}
