/*
 * Collects app-wide helpers in a companion object: device and resource-string lookups, asset
 * reading, password and permission checks, an icon toast, bounded system-property parsing, and
 * coroutine start helpers that run a suspend block on the caller's thread. String lookups go
 * through the MitaZaApplication instance, so they need no Context. The coroutine helpers use
 * kotlinx internals, which the file-level suppression makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mitaza.app.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.lifecycle.LifecycleHandler
import app.log.LogWrapper
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

/**
 * 该文件的作用：通用的工具类
 *
 */
class AppUtils : LifecycleHandler {
    /**
     * Always enabled; shutdown has nothing to release.
     */
    override fun isEnabled(): Boolean {
        return true
    }

    override fun shutdown() {

    }

    companion object {
        @JvmField
        val instance = AppUtils()

        /**
         * Each call returns a fresh Job with no parent, so cancelling one never affects another.
         */
        fun createJob(): CompletableJob {
            return Job()
        }

        // 设备名：厂商 + 大写的型号
        fun getDeviceName(): String {
            // Joins manufacturer and model with one space and upper-cases only the model, so
            // "maker" and "ab-1" give "maker AB-1".
            val manufacturer = Build.MANUFACTURER
            var model = Build.MODEL
            return (manufacturer.plus(" ")).plus(model.uppercase())
        }

        /**
         * Hex of the identity hash, ignoring any overridden hashCode; 255 gives "ff".
         */
        fun identityHash(o: Any): String {
            return Integer.toHexString(System.identityHashCode(o))
        }

        /**
         * Resolved through the application instance, so no Context is needed; getString and string
         * delegate here.
         */
        fun getString2(resId: Int): String {
            return MitaZaApplication.getInstance().getString(resId)
        }

        fun getString(resId: Int): String = getString2(resId)

        fun string(resId: Int): String = getString2(resId)

        /**
         * Decodes as UTF-8 and appends lines without their terminators, so lines a and b yield ab.
         * Any exception is logged and swallowed, and the method returns what was read so far,
         * which is empty if the asset cannot be opened.
         */
        fun readAssetText(context: Context, fileName: String): String {
            val sb = StringBuilder()
            try {
                val inputStream = context.assets.open(fileName, AssetManager.ACCESS_STREAMING)
                // 创建一个缓存字符输入流输入流 BufferReader
                val bf = BufferedReader(InputStreamReader(inputStream, "utf-8"))
                // 最后一步直接将内容读到StringBuilder中
                bf.forEachLine {
                    sb.append(it)
                }
                bf.close()
            } catch (e: Exception) {
                LogWrapper.error("AssetsUtil", "loadStringFromAssets: ", e)
            }
            return sb.toString()
        }

        /**
         * 验证密码
         * @param inputStr
         *  入参密码 只允许字母 + 数字组成，8-15位
         *
         * @resultString
         *  验证结果 密码复杂度验证通过  --[true]
         *           密码复杂度验证不通过--[false]
         *
         */
        fun isValidPassword(inputStr: String): Boolean {
            // matches() checks the whole input, so only 8 to 15 ASCII letters or digits pass:
            // abc12345 is true, while abc1234 (7 chars) and abc_1234 are false.
            val mPattern: Pattern = Pattern.compile("^[a-zA-Z0-9]{8,15}\$")
            val mMatcher: Matcher = mPattern.matcher(inputStr)
            return mMatcher.matches()
        }

        /**
         * Collects the requested permissions not yet granted, in input order and keeping
         * duplicates; no arguments give an empty list. requireContext throws when the fragment is
         * not attached.
         */
        fun getDeniedPermissions(
            fragment: BaseNavigationFragment,
            vararg permission: String,
        ): ArrayList<String> {
            val permissionList: ArrayList<String> = ArrayList<String>()
            permission.forEach {
                // 尚未授予此权限
                if ((ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        it
                    )) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(it)
                }
            }
            return permissionList
        }

        // 通用toast样式：图标 + 文字，居中显示
        fun showToast(context: Context, iconRes: Int, content: String) {
            // LayoutInflater:　用于将xml定义的layout布局及其内容(如button等)展开为view对象
            val layoutInflater = LayoutInflater.from(context)
            val toast = Toast(context)
            val viewHelp = layoutInflater.inflate(R.layout.toast_icon_view, null)
            viewHelp.findViewById<TextView>(R.id.tv_help_content).text = content
            viewHelp.findViewById<ImageView>(R.id.iv_help_icon).setImageResource(iconRes)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = viewHelp
            toast.show()
        }

        /**
         * 不经过调度，直接在当前线程启动挂起函数，结果通过 completion 回调。
         *
         * @param block 要启动的挂起函数
         * @param receiver 挂起函数的接收者
         * @param completion 接收执行结果的回调
         */
        fun <R, T> runCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
            // Debug probes may wrap the completion, so every result must go to the returned
            // continuation.
            val actualCompletion = probeCoroutineCreated(completion)
            val value = try {
                // Runs the block on the calling thread with no dispatcher. A COROUTINE_SUSPENDED
                // return means the coroutine itself resumes the completion later.
                block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } catch (e: Throwable) {
                // A synchronous throw reaches the completion as a failure result instead of
                // propagating to the caller.
                actualCompletion.resumeWith(Result.failure(e))
                return
            }
            if (value !== COROUTINE_SUSPENDED) {
                @Suppress("UNCHECKED_CAST")
                actualCompletion.resumeWith(Result.success(value as T))
            }
        }

        /**
         * Runs the block with the scope coroutine as its completion. Returns either the unboxed
         * result or COROUTINE_SUSPENDED, and rethrows the cause when the block completed
         * exceptionally.
         */
        private fun <T> runCancellable(
            coroutine: ScopeCoroutine<T>,
            receiver: ScopeCoroutine<T>,
            block: suspend ScopeCoroutine<T>.() -> T,
        ): Any? {
            val result: Any? = try {
                block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
            } catch (throwable: Throwable) {
                CompletedExceptionally(throwable)
            }

            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            } else {
                // Completes the job once. COMPLETING_WAITING_CHILDREN means children are still
                // running, so the result arrives later through the coroutine.
                val result2 = coroutine.makeCompletingOnce(result)
                // 仍在等待子协程完成
                if (result2 === COMPLETING_WAITING_CHILDREN) {
                    return COROUTINE_SUSPENDED
                }
                if (result2 is CompletedExceptionally) {
                    throw result2.cause
                } else {
                    val unboxed = result2.unboxState()
                    return unboxed
                }
            }
        }

        /**
         * An absent or inaccessible property returns defaultValue, which is not range-checked. A
         * non-numeric or out-of-range value makes check throw IllegalStateException. With min 1
         * and max 10, "5" gives 5 and "20" throws.
         */
        fun getLongProperty(propertyName: String, defaultValue: Long, min: Long, max: Long): Long {
            val value: String? = try {
                System.getProperty(propertyName)
            } catch (e: SecurityException) {
                null
            }

            if (value != null) {
                val longValue = value.toLongOrNull()
                check(longValue != null) {
                    // 如果无法将值转换为 Long
                    "System property '$propertyName' has unrecognized value '$value'"
                }
                // 检查是否在允许的范围内
                check(min <= longValue && longValue <= max) {
                    "System property '$propertyName' should be in range $min..$max, but is '$longValue'"
                }
                return longValue
            }

            // 如果属性不存在或无法访问，则返回默认值
            return defaultValue
        }

        /**
         * Because the checked value must lie within Int bounds, toInt never truncates. The default
         * bounds accept 1 up to Int.MAX_VALUE.
         */
        fun getIntProperty(propertyName: String, defaultValue: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int {
            return getLongProperty(propertyName, defaultValue.toLong(), min.toLong(), max.toLong()).toInt()
        }


        /**
         * Builds a debug label from the continuation's toString, an @ and its hex identity hash.
         * If toString throws, the class name takes its place.
         */
        fun coroutineToString(coroutine: Continuation<*>): String {
            // 首先检查协程是否是 DispatchedContinuation 类型
            if (coroutine is DispatchedContinuation<*>) {
                return coroutine.toString()
            }
            // 尝试获取协程的字符串表示形式，可能会遇到错误状态
            // 这包括当协程对象的 toString 方法被重写并抛出异常时
            return try {
                "$coroutine@${identityHash(coroutine)}"  // 使用 identityHash 获取唯一哈希标识
            } catch (t: Throwable) {
                // 在异常情况下，回退到使用类名和哈希标识作为表示形式
                "${coroutine::class.java.name}@${identityHash(coroutine)}"
            }
        }
    }


}
