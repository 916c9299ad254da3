/*
 * Callbacks a controller queries for section recording: whether it is active, its start time, and
 * the minimum end time.
 */
package com.mitaza.app.widget

interface OnControllerSectionListener {

    /**
     * 获取视频区间的开始录制点
     */
    fun onGetPlaySectionStartTime(): Int

    /**
     * 获取最小录制结束时间
     */
    fun onGetMinEndTime(time: Int): Int

    /**
     * 获取是否点击录制区间功能
     */
    fun onGetIsPlaySection(): Boolean
}
