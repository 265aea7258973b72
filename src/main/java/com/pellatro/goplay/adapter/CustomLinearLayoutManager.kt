package com.pellatro.goplay.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The layout manager of the matching screen's rolling lists (vertical, scrolled by MatchingView's own ticks).
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context)
