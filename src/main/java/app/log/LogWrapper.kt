/*
 * Sends tagged debug and error messages to the shared LoggerHolder logger. Every alias below ends
 * in debug or error, so i also logs at debug priority.
 */
package app.log

import logging.LoggerHolder

/**
 * Callers also name this logger app.log.Logger.
 */
typealias Logger = LogWrapper.Companion

/**
 * MitaZa 統一日誌包裝器
 */
class LogWrapper {
    companion object {
        @JvmStatic
        fun debug(tag: String, message: String) {
            val printer = LoggerHolder.logger
            // The tag is set on the shared logger just before each call, so it must come before
            // log for the message to carry it.
            printer.localTag.set(tag)
            // 3 = debug priority
            printer.log(3, null, message)
        }

        @JvmStatic
        fun error(tag: String, message: String, exception: Throwable) {
            val printer = LoggerHolder.logger
            printer.localTag.set(tag)
            // 6 = error priority
            printer.log(6, exception, message)
        }

        // The same two calls under the other names callers use.
        @get:JvmName("instance")
        val instance get() = this
        @get:JvmName("loggerAlias")
        val Logger get() = this
        /**
         * instance, Logger, logger and getInstance all return this same companion.
         */
        val logger get() = this
        fun getInstance() = this
        fun logDebug(tag: String, message: String) = debug(tag, message)
        fun d(tag: String, message: String) = debug(tag, message)
        fun i(tag: String, message: String) = debug(tag, message)
        fun logError(tag: String, message: String, exception: Throwable) = error(tag, message, exception)
        fun e(tag: String, message: String, exception: Throwable) = error(tag, message, exception)
    }
}
