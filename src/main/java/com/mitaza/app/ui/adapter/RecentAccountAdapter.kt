/*
 * Lists recent accounts by username and gives each row its own RecentAccountClickListener.
 * accounts is a public mutable list with no setter, so callers fill it and notify the adapter
 * themselves. The listener receives the adapter, the position, the entity and the holder. What it
 * does with them, including whether it calls itemClickListener, is decided by that listener.
 */
package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.listener.RecentAccountClickListener

import com.mitaza.app.R
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

import java.util.ArrayList

class RecentAccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val accounts: ArrayList<UserEntity> = ArrayList()

    var itemClickListener: RecyclerViewItemClickListener<UserEntity>? = null

    override fun getItemCount(): Int = accounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recent_account, parent, false)
        return RecentAccountHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as RecentAccountHolder
        val userEntity = accounts[position]
        h.usernameView.text = userEntity.username
        // A new listener is built on each bind so that it carries the position and entity now
        // shown by the recycled view.
        h.view.setOnClickListener(
            RecentAccountClickListener(this, position, userEntity, h)
        )
    }

    inner class RecentAccountHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val usernameView = view.findViewById<TextView>(R.id.tv_recent_account)
        /**
         * Returns the same root view that receives the click listener.
         */
        val contentView: View get() = view
    }
}
