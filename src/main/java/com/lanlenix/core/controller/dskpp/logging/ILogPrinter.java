package com.lanlenix.core.controller.dskpp.logging;

/**
 * Where the Logger writes its logs once one is set.
 */
public interface ILogPrinter
{
	public void log (LogType logType, LogLevel logLevel, String message, String sessionId);
}
