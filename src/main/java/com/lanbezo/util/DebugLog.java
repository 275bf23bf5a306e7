package com.lanbezo.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Debugging and logging utility class.
 * This class provides log levels for error and for general debugging.  For more
 * detailed debugging and tracing, the _DETAIL and the TRACING levels can be used.
 * The _DETAIL level provides a more detailed elaboration of the current error/debug
 * message.  Warnings and event tracing information have their own levels as well.
 * The log levels are all cumulative and the current log level can be set at runtime to
 * any of these pre-defined values.  The pre-defined values are:
 * <ul>
 *   <li> ALWAYS_PRINT:  A message printed with this level is always written.
 *   <li> CRITICAL:  This level indicates that a critical error has occured which due to
 *   the severity will cause the program to halt.
 *   <li> CRITICAL_DETAIL:  Further information on the critical error that has occurred.
 *   <li> ERROR:  This level indicates that a non-critical error has occurred.  The
 *   program will attempt to continue.
 *   <li> ERROR_DETAIL: Further information on the non-critical error that has occurred.
 *   <li> WARNING and WARNING_DETAIL: These levels are useful for retrieving warning information
 *   about the current execution flow of the program.
 *   <li> EVENT_TRACING and EVENT_TRACING_DETAIL:  These levels are meant to be used to track
 *   an important program milestone.
 *   <li> TRACING and TRACING_DETAIL:  These levels print out extra detailed info
 *   about the current program state, including stack traces of logged exceptions.
 * </ul>
 * The default log level is WARNING_DETAIL.  All info printed to the log file will begin
 * with a string which represents the level of the message (see logOpenChars).
 * For example, the WARNING levels will be prepended with a '->'.
 */
public class DebugLog {

    /**
     * Static initializers run in textual order, so this counter must stay above the constants.
     * Each constant takes the next value, ALWAYS_PRINT = 0 through TRACING_DETAIL = 10, which
     * leaves _lastLevel at 11, one past the last level. logOpenChars is indexed by these values,
     * so a new level also needs a new entry there.
     */
    private static int _lastLevel = 0;

    /** minimum log level to generate any output */
    public static final int ALWAYS_PRINT = _lastLevel++;

    /** critical error occured (halt) */
    public static final int CRITICAL = _lastLevel++;
    /** detailed critical error message */
    public static final int CRITICAL_DETAIL = _lastLevel++;

    /** non-critical error occured */
    public static final int ERROR = _lastLevel++;
    /** detailed non-critical error message */
    public static final int ERROR_DETAIL = _lastLevel++;

    /** trace warning */
    public static final int WARNING = _lastLevel++;
    /** detailed trace warning */
    public static final int WARNING_DETAIL = _lastLevel++;

    /** trace program flow */
    public static final int EVENT_TRACING = _lastLevel++;
    /** detailed trace program flow */
    public static final int EVENT_TRACING_DETAIL = _lastLevel++;

    /** trace program execution */
    public static final int TRACING = _lastLevel++;
    /** detailed trace program execution */
    public static final int TRACING_DETAIL = _lastLevel++;

    /** strings used to open a line - they correspond to the above log levels */
    public static final String [] logOpenChars =
            {
                    "--", "**", "**", "=>", "=>", "->", "->", "- ", "- ", "  ", "  "
            };

    /**
     * Vector containing the log level names, indexed by their level values.
     */
    private static final Vector LEVEL_NAMES = new Vector(11, 1);


    /** the current log level */
    protected static int _logLevel = WARNING_DETAIL;
    static {

        // get all the fields and check for "public static final int"
        // then set name of each one
        Field[] fields = new DebugLog().getClass().getFields();
        // The fields come in no particular order, so every level has its slot before any is set.
        LEVEL_NAMES.setSize(_lastLevel);
        // Only fields whose modifiers are exactly public static final and whose type is int are
        // taken. In this class those are the level constants.
        for (int i=0; i<fields.length; i++) {

            // verify we have a public static final int
            if (fields[i].getModifiers() == Modifier.PUBLIC + Modifier.STATIC + Modifier.FINAL
                && fields[i].getType() == Integer.TYPE) {

                try {
                    // Each name is stored at the index equal to its level value. This lets
                    // LEVEL_NAMES.elementAt(level) give the name and indexOf(name) give the level.
                    LEVEL_NAMES.setElementAt(fields[i].getName(),
                            ((Integer)fields[i].get(null)).intValue());
                }
                catch (Exception e) {
                    // no biggie - keep going
                }
            }
        }
    }

    /** format string for date */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss");

    /**
     * PrintWriter log file.  Initially System.err.
     */
    private static PrintWriter logFile = null;

    /** flag if stderr is used */
    private static boolean logToStdErr = true;

    /** reference for flushing the log */
    private static BufferedWriter buffWriter = null;

    /** flush thread */
    private static FlushThread flushThread = null;

    static {

        // set to null in case we re-initialize it
        logFile = null;
        buffWriter = null;

        // initialize the log file to System.err
        logFile = new PrintWriter(System.err, true);
        // Output goes to stderr with autoflush until a setOutput call succeeds. logToStdErr keeps
        // setOutput from closing System.err. buffWriter stays null, so setAutoFlushInterval has
        // nothing to flush.
        logToStdErr = true;

    }


    /** make constructor private so no one can instantiate us */
    private DebugLog() {

        // no instances allowed

    }

    /**
     * Stops any auto-flushing, then flushes and closes the current log.
     * Afterwards the log is null until it is reassigned with setOutput().
     */
    public static void closeLogFile() {

        // The flush thread is stopped before the close so it never flushes a closed writer.
        // Afterwards every println call throws NullPointerException until setOutput assigns a new
        // log.
        if (logFile != null) {

            // stop the thread
            setAutoFlushInterval(0L);

            // since there is no more thread, manually do the flush
            logFile.flush();
            logFile.close();
            logFile = null;
            buffWriter = null;
        }

    }


    /**
     * Get the PrintWriter currently be used for output.
     * @return PrintWriter used by this:  possibly to stderr if not previously set
     * or null if the stream has been closed
     */
    public static PrintWriter getLogFile() {

        return logFile;

    }

    /**
     * Returns the current log level.
     * @return Current log level.
     */
    public static int getLogLevel() {

        return _logLevel;

    }

    /**
     * Returns the name of the current log level value.
     * @return the name of the level
     */
    public static String getLogLevelName() {

        // No bounds check is needed here, because setLogLevel only ever stores a value from 0 to
        // _lastLevel - 1.
        return (String)LEVEL_NAMES.elementAt(_logLevel);

    }

    /**
     * Look up the name of a log level value.  If the passed value is not a known
     * level, then this returns null.
     * @param level the level value name desired
     * @return String representing the name, or null if the level is unknown
     */
    public static String lookupLogLevelName(int level) {

        try {

            // elementAt throws ArrayIndexOutOfBoundsException for a negative or too large level,
            // and that is turned into null here.
            return (String)LEVEL_NAMES.elementAt(level);

        }
        catch (Exception e) {

            return null;

        }
    }

    /**
     * Returns the corresponding level value for a given string name, or -1 if a valid
     * level does not map to the string.
     * @param levelStr String value for a level
     * @return the level (>= 0), or -1 if no level found
     */
    public static int lookupLogLevelValue(String levelStr) {

        // Level names are the upper-case constant names, so upper-casing makes the lookup
        // case-insensitive. A null string throws NullPointerException.
        return LEVEL_NAMES.indexOf(levelStr.toUpperCase());

    }

    /**
     * Prints the stack trace within a passed exception.
     * @param excpt Exception containing the stack trace to be printed.
     */
    public static void printExceptionStackTrace(Throwable excpt) {

        // do the open
        StringBuffer strBuf = new StringBuffer("  ");
        // The header opens with two spaces instead of a level marker. It is written whatever the
        // current log level is.
        synchronized (dateFormat) { strBuf.append(dateFormat.format(new Date())); }
        strBuf.append("  ==== Stack trace:");
        logFile.println(strBuf.toString());

        // do the trace
        if (excpt != null) {
            // The trace goes to the same writer as the messages, so it follows any redirection
            // made by setOutput.
            excpt.printStackTrace(logFile);
        }
        else {
            logFile.println(" (DebugLog.printExceptionStackTrace: exception is null");
        }

    }


    /**
     * Prints the given message to the log file.  The message will be
     * printed with the ALWAYS_PRINT level and will always be printed, no matter what is
     * the current log level.
     * @param message Message to write.
     */
    public static void println(String message) {

        // do the open
        StringBuffer strBuf = new StringBuffer(logOpenChars[ALWAYS_PRINT]);
        // This overload has no level check and always uses the ALWAYS_PRINT marker "--".
        synchronized (dateFormat) { strBuf.append(dateFormat.format(new Date())); }
        strBuf.append(" ");
        // do the message
        strBuf.append(message);

        // print it
        logFile.println(strBuf.toString());

    }


    /**
     * Prints the given message to the log file.  If the level at which the message
     * is being printed is <= to the current log level, then the message is written.
     * @param message Message to write.
     * @param level Level at which message is being printed.
     */
    public static void println(String message, int level) {

        // Lower values are more severe, and a message is written when its level is at most the
        // current one. With the default WARNING_DETAIL (6), ERROR (3) is written and EVENT_TRACING
        // (7) is dropped. level must be 0 to TRACING_DETAIL: a negative value passes this check
        // and then fails at logOpenChars.
        if (level > _logLevel) {
            return;
        }

        // do the open
        StringBuffer strBuf = new StringBuffer(logOpenChars[level]);
        synchronized (dateFormat) { strBuf.append(dateFormat.format(new Date())); }
        strBuf.append(" ");
        // do the message
        strBuf.append(message);

        // print it
        logFile.println(strBuf.toString());

    }


    /**
     * Prints the given message and object to the log file.  If the level at which the message
     * is being printed is <= to the current log level, then the object is written along with
     * the message string.
     * @param message Message to write.
     * @param value Object to write.
     * @param level Level at which message is being printed.
     */
    public static void println(String message, Object value, int level) {

        if (level > _logLevel) {
            return;
        }

        // do the open
        StringBuffer strBuf = new StringBuffer(logOpenChars[level]);
        synchronized (dateFormat) { strBuf.append(dateFormat.format(new Date())); }
        strBuf.append(" ");
        // do the message
        strBuf.append(message);
        strBuf.append(" ");
        // A null value throws NullPointerException here, after the level check.
        strBuf.append(value.toString());

        // print it
        logFile.println(strBuf.toString());

    }


    /**
     * Prints the given message and exception to the log file.  If the level at which the message
     * is being printed is <= to the current log level, then the exception name and message
     * along with the message string are written to the log.  If the current log level is
     * equal to or higher than the TRACING level, or the message level is more severe than
     * ERROR_DETAIL, then the stack trace is also printed.
     * @param message Message to write.
     * @param excpt Excpetion to write.
     * @param level Level at which message is being printed.
     */
    public static void println(String message, Throwable excpt, int level) {

        if (level > _logLevel) {
            return;
        }

        // do the open
        StringBuffer strBuf = new StringBuffer(logOpenChars[level]);
        synchronized (dateFormat) { strBuf.append(dateFormat.format(new Date())); }
        strBuf.append(" ");

        // do the message
        strBuf.append(message);
        strBuf.append(" ");

        // do the exception heading
        strBuf.append("<");
        // excpt must not be null. A null getMessage() is appended as the text "null".
        strBuf.append(excpt.getClass().getName());
        strBuf.append("> ");
        strBuf.append(excpt.getMessage());

        // print it
        logFile.println(strBuf.toString());

        // do the stack trace if tracing or a severe error
        if (_logLevel >= TRACING || level < ERROR_DETAIL) {
            // level < ERROR_DETAIL covers ALWAYS_PRINT, CRITICAL, CRITICAL_DETAIL and ERROR. For
            // example, at the default level an ERROR gets a stack trace, but an ERROR_DETAIL does
            // not unless the log level is TRACING or higher.
            printExceptionStackTrace(excpt);
        }

    }


    /**
     * Sets the auto-flush interval for the log.  This specifies how often the log
     * file is flushed automatically.  You may want to call this method
     * if you are worried that the log file should get flushed regularly in case
     * the program unexpectedly terminates.  <b>Note:</b>there are no programming
     * error checks to make sure that a negative number is never passed.
     * @param milliseconds Amount of time, in milliseconds, between each flush
     * event.  Passing in 0 (zero) will prevent automatic flushing from occurring.
     */
    public static void setAutoFlushInterval(long milliseconds) {

        // handle the milliseconds = 0 case
        if (milliseconds == 0L) {
            // The thread sees the zero and ends once its current sleep finishes. Dropping the
            // reference makes a later nonzero call start a new thread.
            if (flushThread != null) {
                flushThread.setFlushInterval(0L);
            }
            flushThread = null;
            return;
        }

        // if no buffered writer then there is nothing to flush - exit now
        if (buffWriter == null) {
            // While logging to stderr there is no BufferedWriter, so the request is ignored. The
            // interval must be set after setOutput.
            return;
        }

        // will come here if milliseconds != 0
        if (flushThread == null) {
            // The new thread flushes the writer current at this moment.
            flushThread = new FlushThread(buffWriter, milliseconds);
        }
        else {
            // An existing thread keeps its writer and uses the new interval once its current sleep
            // ends.
            flushThread.setFlushInterval(milliseconds);
        }
    }


    /**
     * Sets the current log level.
     * If it is outside the valid range, then the method returns silently without doing
     * anything.
     * @param level New log level.
     */
    public static void setLogLevel(int level) {

        // The valid range is 0 to _lastLevel - 1, that is 0 to 10. Any other value leaves the
        // level unchanged.
        if (level >= 0 && level < _lastLevel) {
            _logLevel = level;
        }

    }


    /**
     * Sets the current log level by string name.
     * @param levelStr String for the new log level (case-insensitive)
     */
    public static void setLogLevel(String levelStr) {

        try {

            // An unknown name gives -1, which setLogLevel(int) ignores. The catch covers a null
            // name.
            setLogLevel(LEVEL_NAMES.indexOf(levelStr.toUpperCase()));

        }
        catch (Exception e) {

            // do nothing when not a level

        }

    }


    /**
     * Sets the log file to a FileWriter.  Note that any current output
     * is automatically closed and the new output file assigned in its
     * place.  If a problem occurs, the log is reset to System.err.
     * @param newLogFile FileWriter to be set.
     * @return true if the new log was assigned, false if not
     */
    public static boolean setOutput(FileWriter newLogFile) {

        try {

            // A stderr writer is never closed here, so System.err stays usable. closeLogFile also
            // stops the flush thread.
            if (logFile != null && !logToStdErr) {

                // close old log file
                closeLogFile();

            }

            // assign new log file
            logFile = new PrintWriter(buffWriter = new BufferedWriter(newLogFile));
            // buffWriter is kept so setAutoFlushInterval can flush it. This PrintWriter has no
            // autoflush, so output stays buffered until a flush, the flush thread or a close.
            logToStdErr = false;

        }
        catch (Exception e) {

            // The failure is logged at ALWAYS_PRINT, so it is always written, and with a stack
            // trace since ALWAYS_PRINT < ERROR_DETAIL.
            logFile = new PrintWriter(System.err, true);
            logToStdErr = true;
            println("DebugLog: Could not assign log file.", e, DebugLog.ALWAYS_PRINT);
            return false;

        }

        return true;

    }


    /**
     * Sets the log file.  Note that any current output is automatically closed
     * and the new output file assigned in its place.  If a problem occurs, the
     * log is reset to System.err.
     * @param newLogFile Path for the new log file.
     * @param append Whether to append to the file.
     * @return true if the new log was opened, false if not
     */
    public static boolean setOutput(String newLogFile, boolean append) {

        try {

            if (logFile != null && !logToStdErr) {

                // close old log file
                closeLogFile();

            }

            // assign new log file
            logFile = new PrintWriter(buffWriter = new BufferedWriter(new FileWriter(newLogFile, append)));
            logToStdErr = false;

        }
        catch (Exception e) {

            // If the new file cannot be opened after the old one was closed, output falls back to
            // stderr and false is returned.
            logFile = new PrintWriter(System.err, true);
            logToStdErr = true;
            println("DebugLog: Could not open log file.", e, DebugLog.ALWAYS_PRINT);
            return false;

        }

        return true;

    }

    /**
     * Overloaded method to set the output, passing a buffer size.  This method
     * works like the above setOutput(String,boolean).  The size of the buffer
     * is passed with the buffSize parameter.
     */
    public static boolean setOutput(String newLogFile, boolean append, int buffSize) {

        try {

            if (logFile != null && !logToStdErr) {

                // close old log file
                closeLogFile();

            }

            // assign new log file
            logFile = new PrintWriter(buffWriter = new BufferedWriter(new FileWriter(newLogFile, append),
                    buffSize));
            logToStdErr = false;

        }
        catch (Exception e) {

            // This is also reached when buffSize <= 0, because BufferedWriter rejects such a size
            // with IllegalArgumentException.
            logFile = new PrintWriter(System.err, true);
            logToStdErr = true;
            println("DebugLog: Could not open log file.", e, DebugLog.ALWAYS_PRINT);
            return false;

        }

        return true;

    }
}
