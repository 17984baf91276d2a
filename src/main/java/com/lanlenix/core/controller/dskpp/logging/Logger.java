/*
 * Routes log messages through one shared Logger to a pluggable printer, or to standard output when
 * none is set. Callers reach the singleton through getInstance and pick one of the three public
 * inner loggers: system, debug or audit. Each inner logger's info, error, warning and fatal
 * methods call the enclosing Logger's private log with its own LogType and the matching LogLevel.
 * Because they are non-static inner instances, all three read the same printer field, so a printer
 * set with setPrinter affects every later call on each of them.
 */
package com.lanlenix.core.controller.dskpp.logging;

/**
 * The Logger class is a singleton class that performs to print the logs to the logging mechanism.<br>
 * Provides 3 types of logging:<br>
 * - System Log,<br>
 * - Debug Log,<br>
 * - Audit Log.
 */
public class Logger
{

    /**
     * handles the system logs.
     */
    public class SystemLog implements ILogType
    {

        /**
         * Each method here differs only in the LogLevel it passes; the type is always SYSTEM.
         */
        @Override
        public void info (String message, String sessionId)
        {
            log(LogType.SYSTEM, LogLevel.INFO, message, sessionId);

        }

        @Override
        public void error (String message, String sessionId)
        {
            log(LogType.SYSTEM, LogLevel.ERROR, message, sessionId);

        }

        @Override
        public void warning (String message, String sessionId)
        {
            log(LogType.SYSTEM, LogLevel.WARNING, message, sessionId);

        }

        @Override
        public void fatal (String message, String sessionId)
        {
            log(LogType.SYSTEM, LogLevel.FATAL, message, sessionId);
        }

    }

    /**
     * handles the debug logs.
     */
    public class DebugLog implements ILogType
    {

        /**
         * Same level mapping as SystemLog, tagged DEBUG.
         */
        @Override
        public void info (String message, String sessionId)
        {
            log(LogType.DEBUG, LogLevel.INFO, message, sessionId);

        }

        @Override
        public void error (String message, String sessionId)
        {
            log(LogType.DEBUG, LogLevel.ERROR, message, sessionId);
        }

        @Override
        public void warning (String message, String sessionId)
        {
            log(LogType.DEBUG, LogLevel.WARNING, message, sessionId);

        }

        @Override
        public void fatal (String message, String sessionId)
        {
            log(LogType.DEBUG, LogLevel.FATAL, message, sessionId);
        }
    }

    /**
     * handles the audit logs.
     */
    public class AuditLog implements ILogType
    {

        /**
         * Same level mapping again, tagged AUDIT.
         */
        @Override
        public void info (String message, String sessionId)
        {
            log(LogType.AUDIT, LogLevel.INFO, message, sessionId);

        }

        @Override
        public void error (String message, String sessionId)
        {
            log(LogType.AUDIT, LogLevel.ERROR, message, sessionId);

        }

        @Override
        public void warning (String message, String sessionId)
        {
            log(LogType.AUDIT, LogLevel.WARNING, message, sessionId);
        }

        @Override
        public void fatal (String message, String sessionId)
        {
            log(LogType.AUDIT, LogLevel.FATAL, message, sessionId);
        }
    }
    
    /**
     * Null until the first getInstance call creates it.
     */
    private static Logger instance = null;

    private ILogPrinter printer = null;

    // Inner loggers
    public SystemLog system = new SystemLog ();
    public DebugLog debug = new DebugLog ();
    public AuditLog audit = new AuditLog ();

    /**
     * Private so that getInstance is the only way to get a Logger.
     */
    private Logger ()  {}

    /**
     * Synchronized so two threads making the first call at once cannot each create an instance.
     */
    public static synchronized Logger getInstance ()
    {
        if (instance == null)
        {
            instance = new Logger ();
        }
        return instance;
    }

    private void log (LogType logType, LogLevel logLevel, String message, String sessionId)
    {
        if (printer != null)
        {
            // The session id reaches only the printer; the console line below leaves it out.
            printer.log (logType, logLevel, message, sessionId);
        }
        else
        {
            // on default print to console
            System.out.println (logType + ":" + logLevel + ": " + message);
        }
    }

    /**
     * set the log printer.
     * 
     * @param printer
     *            - any printer that implements ILogPrinter.
     */
    public void setPrinter (ILogPrinter printer)
    {
        // Passing null brings back console output for later calls.
        this.printer = printer;
    }
    
    public String toString() 
	{ 
		return "Logger"; 
	}


}
