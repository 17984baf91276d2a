package com.lanlenix.core.controller.dskpp.logging;

/**
 * The LogLevel class represents a log level type.<br>
 * The following log level types are supported by all loggers:<br>
 * - Info,<br>
 * - Warning,<br>
 * - Error,<br>
 * - Fatal.
 */
public class LogLevel
{
	/**
	 * Type numbers are identifiers, not a severity order: ERROR is 0 while FATAL is 3.
	 */
	public static final int ERROR_TYPE=0;
	public static final int WARNING_TYPE=1;
	public static final int INFO_TYPE=2;
	public static final int FATAL_TYPE=3;
	
	public static final LogLevel ERROR = new LogLevel(ERROR_TYPE,"ERROR");
	public static final LogLevel WARNING = new LogLevel(WARNING_TYPE,"WARNING");
	public static final LogLevel INFO = new LogLevel(INFO_TYPE,"INFO");
	public static final LogLevel FATAL = new LogLevel(FATAL_TYPE,"FATAL");
	
	private int mType;
	private String mPrityPrint;
	
	/**
	 * Private, so the four constants above are the only instances and can be compared by identity.
	 */
	private LogLevel(int type,String prityPrint)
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
