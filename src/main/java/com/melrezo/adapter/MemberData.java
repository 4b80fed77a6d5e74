/*
 * Immutable name and color pair attached to a chat bubble.
 */
package com.melrezo.adapter;

public class MemberData {
	private final String name;
	private final String color;

	public MemberData(String name, String color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

}
