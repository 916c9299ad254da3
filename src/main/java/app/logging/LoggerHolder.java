/*
 * Picks ProtocolTrace as the logger's class and exposes one shared Logger named after it, plus the
 * platform line separator.
 */
package app.logging;

import log.Logger;
import log.LoggerFactory;

import mqttcore.ProtocolTrace;

/**
 * 日志记录器持有者。
 */
public final class LoggerHolder {
    public static Class loggerClass;

    static {
        // Static initializers run in text order, so this block sets loggerClass before the logger
        // field below reads it; moving it after that field breaks initialization.
        Class clz = loggerClass;
        if (clz == null) {
            try {
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                clz = ProtocolTrace.class;
                final String lineSeparatorString = ProtocolTrace.NAME;
            } catch (final ClassNotFoundException exception) {
                throw new NoClassDefFoundError(exception.getMessage());
            }
            loggerClass = clz;
        }
    }

    /**
     * Falls back to "\n" when the property is unset.
     */
    public static final String lineSeparator = System.getProperty("line.separator", "\n");

    public static final Logger logger = LoggerFactory.getLogger(loggerClass.getName());

}
