package app.startup

import android.app.Application
import com.mitaza.app.DefaultLogStrategy
import logging.a_2
import logging.d_2
import logging.f_2

/**
 * HapticApplication - 触觉应用程序的基类，只保留日志等基础初始化。
 */
abstract class HapticApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        val builder = f_2.a_2()
        builder.c = false // showThreadInfo
        builder.a = 0 // methodCount
        builder.b = 3 // methodOffset
        builder.e = "MitaZa" // tag
        // A log strategy already on the builder is kept; DefaultLogStrategy is only the fallback.
        if (builder.d == null) {
            builder.d = DefaultLogStrategy()
        }
        val prettyLogger = f_2(builder)
        d_2.a.b_3.add(FormatLogTree(prettyLogger))
    }

    class FormatLogTree(logger: f_2) : a_2(logger) {
        override fun a() {}
    }
}
