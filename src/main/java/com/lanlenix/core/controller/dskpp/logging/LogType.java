/*
 * Three log kinds, each an int code with a printable name; the private constructor makes SYSTEM,
 * DEBUG and AUDIT the only instances.
 */
package com.lanlenix.core.controller.dskpp.logging;

/**
 * The LogType class represents the kind of a log: System, Debug or Audit.
 */
public class LogType
{
	/**
	 * Codes that getType gives back for the matching instances below.
	 */
	public static final int SYSTEM_TYPE=0;
	public static final int DEBUG_TYPE=1;
	public static final int AUDIT_TYPE=2;

	public static final LogType SYSTEM = new LogType(SYSTEM_TYPE,"SYSTEM");
	public static final LogType DEBUG = new LogType(DEBUG_TYPE,"DEBUG");
	public static final LogType AUDIT = new LogType(AUDIT_TYPE,"AUDIT");

	private int mType;
	private String mPrityPrint;

	private LogType(int type,String prityPrint)
	{
		mType = type;
		mPrityPrint = prityPrint;
	}

	public int getType()
	{
		return mType;
	}

	public String toString()
	{
		return mPrityPrint;
	}
}
