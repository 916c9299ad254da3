/*
 * Holds state for a guess-ball game. It keeps an easing curve from (0,0) to (1,1), caps on rolling
 * and falling velocity, and a thread-safe map of roll values whose largest entry is exposed. It
 * also reads the haptic engine type from the user repository and stores three effect paths that
 * are resolved in the background. Call init before reading the three paths, which stay null until
 * its coroutine has finished.
 */
package com.mitaza.app.ui.fragment.game

import android.graphics.PointF
import androidx.lifecycle.viewModelScope
import com.mitaza.app.core.CoreViewModel
import com.mitaza.app.widget.jBox.BezierCurve
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import app.remote.api.LocalEffectApi
import app.remote.api.UserApi

class GuessBallViewModel(
    private val localRepository: UserApi,
    private val assetsRepository: LocalEffectApi
): CoreViewModel() {

    /**
     * The curve is built on first access, and the control points are set before buildBezierPoints
     * so that the sampled points use them.
     */
    val bezierCurve:BezierCurve by lazy {
        BezierCurve(PointF(0f, 0f), PointF(1f, 1f)).apply {
            setControlPoints(PointF(0.18f, 0.66f), PointF(0.34f, 0.92f))
            buildBezierPoints()
        }
    }
    var maxRollingVelocity=12f
    var maxFallingVelocity=20.5f
    val magicCode=888f
    /**
     * A ConcurrentHashMap lets entries be written from threads other than the reader's.
     */
    val rollMap=ConcurrentHashMap<Int,Int>()
    val maxRollValue:Int get() {
        // An empty map gives 0, not null.
        return rollMap.values.maxOrNull()?:0
    }
    val hapticEngineType:Int get() {
        // Read from the repository on every access, never cached.
        return localRepository.getUserType()
    }
    var heBallRoll:String?=null
    var heBallToBound:String?=null
    var heBallWithBall:String?=null
    var ballIndex=0

    /**
     * The launch runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    fun init(){
        viewModelScope.launch {
            getDefaultHe()
        }
    }
    /**
     * The three paths are resolved one after another, so each stays null until its own call
     * returns.
     */
    private suspend fun getDefaultHe(){
        heBallRoll=assetsRepository.resolveEffectPath("games_effect/he/guess_ball/roll")
        heBallToBound=assetsRepository.resolveEffectPath("games_effect/he/guess_ball/wall")
        heBallWithBall=assetsRepository.resolveEffectPath("games_effect/he/guess_ball/ball")
    }
}
