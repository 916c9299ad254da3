package app.log

import logging.d_2

/**
 * MitaZa 統一日誌包裝器
 */
class LogWrapper {
    companion object {
        @JvmStatic
        fun debug(tag: String, message: String) {
            val printer = d_2.a
            // The tag is set right before printing so it applies to this message.
            printer.a.set(tag)
            // 3 = debug priority
            printer.a(3, null, message)
        }

        @JvmStatic
        fun error(tag: String, message: String, exception: Throwable) {
            val printer = d_2.a
            printer.a.set(tag)
            // 6 = error priority
            printer.a(6, exception, message)
        }
    }
}
