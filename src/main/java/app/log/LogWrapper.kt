package app.log

import logging.LoggerHolder

/**
 * MitaZa 統一日誌包裝器
 */
class LogWrapper {
    companion object {
        @JvmStatic
        fun debug(tag: String, message: String) {
            val printer = LoggerHolder.logger
            // The tag is set right before printing so it applies to this message.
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
    }
}
