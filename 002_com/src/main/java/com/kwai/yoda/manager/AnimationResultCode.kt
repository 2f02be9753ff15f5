/*
 * Integer result codes for loading-animation outcomes: 1252xx codes cover play, file, hiding and
 * showing conditions, while HIDE_NOT_AUTO sits apart at 125301.
 */
package com.kwai.yoda.manager

/**
 * SOURCE retention keeps the annotation out of compiled output; only the constants in its
 * companion are used at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class AnimationResultCode{
  companion object{

    const val PLAY_FAIL = 125203

    const val FILE_NOT_EXIST = 125201

    const val FILE_PATH_NOT_MATCH = 125202

    const val PLAY_REPEAT = 125204

    const val IS_HIDING = 125205

    const val IS_SHOWING_LOADING = 125206

    const val HIDE_URL_NOT_MATCH = 125207

    const val HIDE_NOT_AUTO = 125301

    const val SHOWING_ANIMATION_NOT_EXIST = 125208
  }
}
