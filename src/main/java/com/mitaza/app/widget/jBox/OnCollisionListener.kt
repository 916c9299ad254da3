package com.mitaza.app.widget.jBox

/**
 * Contacts of the bodies in a JBoxCollisionView, named by the ids of their views (walls by
 * R.id.wall_*). When a ball meets a wall the wall comes first.
 */
interface OnCollisionListener {
    fun onCollisionEntered(firstId: Int, secondId: Int)
    fun onCollisionExited(firstId: Int, secondId: Int)
}
