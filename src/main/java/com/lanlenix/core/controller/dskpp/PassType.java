/*
 * Typed constant for the protocol's pass count: two shared instances each pair a display label
 * with an int code that callers compare.
 */
package com.lanlenix.core.controller.dskpp;

public class PassType {	
	public static final int TWO_PASS = 0;
	public static final int FOUR_PASS = 1;
	public static final PassType TWO_PASS_INSTANCE = new PassType("Two pass", TWO_PASS);
	public static final PassType FOUR_PASS_INSTANCE = new PassType("Four pass", FOUR_PASS);
	private String mPrettyPrint;
	private int mType;
	
	private PassType(String prettyPrint, int type)	{
		this.mPrettyPrint = prettyPrint;
		this.mType = type;
	}
	public String toString()	{
		return this.mPrettyPrint;
	}
	/**
	 * Returns a new variant on each call, with no key protection methods or payloads yet.
	 */
	public ProtocolVariant getVariant()	{
		return new ProtocolVariant(this);
	}
	public int getType()	{
		return this.mType;
	}
}
