package com.alvovex.app.utils

private const val SHARED_PREFS_NAME = "ALVOVEX_PREFS"
