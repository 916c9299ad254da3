/*
 * On app start, configures a PrettyLogger with no thread info and no method lines under the tag
 * MitaZa. It registers that logger as a FormatLogTree listener on the shared LoggerHolder logger.
 */
package app.startup

import android.app.Application
import com.mitaza.app.DefaultLogStrategy
import logging.LogSink
import logging.LoggerHolder
import logging.PrettyLogger

/**
 * HapticApplication - 触觉应用程序的基类，只保留日志等基础初始化。
 */
abstract class HapticApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val builder = PrettyLogger.Builder()
        builder.showThreadInfo = false
        builder.methodCount = 0
        builder.methodOffset = 3
        builder.tag = "MitaZa"
        // The default strategy is used only when the builder has none.
        if (builder.adapter == null) {
            builder.adapter = DefaultLogStrategy()
        }
        val prettyLogger = PrettyLogger(builder)
        LoggerHolder.logger.listeners.add(FormatLogTree(prettyLogger))
    }

    class FormatLogTree(logger: PrettyLogger) : LogSink(logger)
}
