package com.lanlenix.core.controller.dskpp.logging;

/**
 * One kind of log, written at the four log levels.
 */
public interface ILogType
{
	public void info (String message, String sessionId);

	public void error (String message, String sessionId);

	public void warning (String message, String sessionId);

	public void fatal (String message, String sessionId);
}
