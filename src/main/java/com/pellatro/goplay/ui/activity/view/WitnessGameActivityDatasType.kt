/*
 * Gson TypeToken that captures List<ChatMessageBean>, so a JSON array can be parsed into that
 * generic list type.
 */
package com.pellatro.goplay.ui.activity.view

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.bean.ChatMessageBean

class WitnessGameActivityDatasType : TypeToken<List<ChatMessageBean>>() {}
