/*
 * Mutable holder for a list of strings, starting empty unless one is given.
 */
package com.mitaza.app.entity

class ToppingsWrapper(
    var list: ArrayList<String> = arrayListOf()
)
