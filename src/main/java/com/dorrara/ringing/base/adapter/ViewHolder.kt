/*
 * RecyclerView holder that only wraps an item view for adapters.
 */
package com.dorrara.ringing.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
