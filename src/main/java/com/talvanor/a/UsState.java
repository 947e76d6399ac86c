/*
 * Pairs a state's two-letter code with its display name and keeps the creating adapter.
 */
package com.talvanor.a;

public final class UsState {
	private StateAdapter adapter;
	
	public UsState(StateAdapter adapter, String code, String name) {
		this.adapter = adapter;
		this.code = code;
		this.name = name;
	}
	
	public String code;
	public String name;

}
