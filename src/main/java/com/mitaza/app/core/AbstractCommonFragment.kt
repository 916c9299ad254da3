/*
 * Base fragment that logs each lifecycle step under TAG, which is set from the runtime class name
 * in onAttach. It also offers keyboard helpers and loading-dialog helpers that work only when
 * hosted by MainActivity. Delayed work goes through one main-looper handler, and onDestroyView
 * clears it so nothing runs against a torn-down view.
 */
package com.mitaza.app.core

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.os.HandlerCompat
import androidx.fragment.app.Fragment
import com.mitaza.app.DispatchRunnable
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import app.log.LogWrapper

abstract class AbstractCommonFragment() : Fragment() {

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * Does nothing when no input method manager is available; it uses the view's window token
         * with no flags.
         */
        fun hideKeyboard(view: View) {
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, DEFAULT_FLAG)
        }

        /**
         * The dialog can be dismissed with back but not by touching outside; with a host other
         * than MainActivity, nothing is shown.
         */
        fun showDefaultLoading(fragment: AbstractCommonFragment) {
            val strRes = fragment.getString(R.string.loading_text)

            (fragment.activity as? MainActivity)?.showLoadingDialog(
                strRes,
                cancelable = true,
                touchOutSideEnable = false
            )
        }
    }

    /**
     * An asynchronous handler on the main looper; its posts are dropped in onDestroyView.
     */
    private val mainHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())
    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException; for a subclass
     * ExploreFragment it becomes "ExploreFragment".
     */
    lateinit var TAG: String

    // The same tag under the other names callers read it by.
    @get:JvmName("logTagValue")
    val logTag: String get() = TAG
    fun logTag(): String = TAG
    /**
     * This explicit getter is why the property's getter is renamed through JvmName, since its
     * default JVM name would clash.
     */
    fun getLogTag(): String = TAG
    /**
     * Only dismisses; the activity keeps the dialog instance so showLoadingDialog can reuse it.
     */
    fun dismissLoadingDialog() {
        (activity as? MainActivity)?.let { activity -> activity.loadingDialog?.dismiss() }
    }

    /**
     * Runs DispatchRunnable on the main thread 200 ms later, giving the view time to be laid out
     * and focusable first.
     */
    fun showKeyboardDelayed(view: EditText) {
        mainHandler.postDelayed(DispatchRunnable(view, 1), 200)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        TAG = javaClass.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogWrapper.debug(TAG, "onCreate: ")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogWrapper.debug(TAG, "onCreateView: ")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        LogWrapper.debug(TAG, "onStart: ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogWrapper.debug(TAG, "onViewCreated: ")
    }

    override fun onResume() {
        super.onResume()
        LogWrapper.debug(TAG, "onResume: ")
    }

    override fun onPause() {
        super.onPause()
        LogWrapper.debug(TAG, "onPause: ")
    }

    override fun onStop() {
        super.onStop()
        LogWrapper.debug(TAG, "onStop: ")
    }

    override fun onDestroyView() {
        // Hides the keyboard while the view and its window token still exist.
        view?.let { hideKeyboard(it) }
        // A null token removes every pending post, including a delayed keyboard request.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        LogWrapper.debug(TAG, "onDestroyView: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogWrapper.debug(TAG, "onDestroy: ")
    }
}
