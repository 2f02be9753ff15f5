/*
 * Plays a Lottie transition on a single view: the first half of the animation is the "show" phase
 * and the later part is the "hide" phase. showTransitionAnimation loads the animation from a .zip
 * file or from a folder holding data.json, then plays progress 0 to 0.5. hideTransitionAnimation
 * plays 0.52 to 1.0. A shared integer state (0 idle, 1 showing, 2 shown, 3 hiding, 4 hidden)
 * decides which calls are allowed, and one cached animator listener moves it on when each phase
 * ends. Load or play failures reset the state to 0 and report the failure through the show or hide
 * event.
 */
package com.kwai.yoda.manager

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieListener
import com.kwai.middleware.azeroth.utils.Utils
import com.kwai.yoda.bridge.YodaException
import com.kwai.yoda.util.YodaLogUtil
import java.io.File

class YodaTransitionAnimationManager(private val lottieAnimationView: LottieAnimationView) {

    /**
     * These callbacks are replaced on each show or hide call. The cached animator listener and the
     * failure listeners always read the latest values.
     */
    var mShowTransitionEvent: ShowTransitionEvent? = null
    var mHideTransitionEvent: HideTransitionEvent? = null
    var mLastHideReason: String? = null

    var mCurrentTransitionFilePath: String? = null
    var mCurrentUrl: String? = null
    /**
     * This flag is stored per show call, and a hide with reason "autoHide" is only accepted when
     * it is true.
     */
    var mNativeAutoHide: Boolean? = null
    var playFailed = false
    var playFailedMsg: String? = null
    // 0: idle, 1: showing, 2: shown, 3: hiding, 4: hidden
    var mCurrentTransitionState = 0
    /**
     * These are created lazily and cached, so every phase attaches the same listener object.
     */
    var mAnimatorUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    var mAnimatorListener: Animator.AnimatorListener? = null


    /**
     * Steps run in this order: state checks, the loading check, file loading, then the playFailed
     * check. State only becomes 1 after playAnimation is called. Any YodaException leaves the
     * previous state and file path unchanged.
     */
    fun showTransitionAnimation(
        url: String? = null,
        filePath: String? = null,
        nativeAutoHide: Boolean = false,
        isShowLoading: Boolean = false,
        showTransitionEvent: ShowTransitionEvent?
    ) {
        YodaLogUtil.i(TAG, "--- showTransitionAnimation, filePath:$filePath, nativeAutoHide:$nativeAutoHide, mCurrentTransitionState: $mCurrentTransitionState")
        // A show is rejected while another show or a hide is running. It is accepted from idle,
        // shown or hidden.
        if (mCurrentTransitionState == 1) {
            throw YodaException(125204, "show transition repeat")
        }
        if (mCurrentTransitionState == 3) {
            throw YodaException(125205, "is hiding transition")
        }
        if (!canTransition(filePath, isShowLoading)) {
            return
        }

        // This throws for a missing or unsupported path, and it resets playFailed before loading
        // the new file.
        checkAndSetTransitionFile(filePath)
        // This catches a failure that onLottieFailure recorded after the reset above, before
        // playback starts.
        if (playFailed) {
            throw YodaException(125203, "play failed message:$playFailedMsg")
        }

        // Visibility is posted to the UI thread, but playback below starts on the calling thread.
        Utils.runOnUiThread(Runnable {
            lottieAnimationView.visibility = View.VISIBLE
            YodaLogUtil.i(TAG, "showTransitionAnimation, set visible")
        })
        mShowTransitionEvent = showTransitionEvent
        lottieAnimationView.addAnimatorListener(getAnimatorListener())
        // The show phase covers only the first half of the animation's progress.
        lottieAnimationView.setMinAndMaxProgress(0f, 0.5f)
        lottieAnimationView.playAnimation()
        mCurrentTransitionFilePath = filePath
        mCurrentUrl = url
        // This must be set for the listener's onAnimationEnd to treat the end as the show
        // finishing.
        mCurrentTransitionState = 1
        mNativeAutoHide = nativeAutoHide
    }

    /**
     * The hide reason selects the check: "autoHide" needs nativeAutoHide from the show,
     * "loadFailed" skips the path check, and any other reason needs filePath to equal the shown
     * path. For example, a show of "/x/t.zip" followed by a hide of "/x/u.zip" with reason
     * "bridge" throws 125207.
     */
    fun hideTransitionAnimation(
        filePath: String? = null,
        hideReason: String = "bridge",
        hideTransitionEvent: HideTransitionEvent? = null) {
        YodaLogUtil.i(TAG, "--- hideTransitionAnimation, filePath:$filePath, mCurrentTransitionState:$mCurrentTransitionState, hideReason:$hideReason")
        if (mCurrentTransitionState == 3) {
            throw YodaException(125204, "is hiding transition, repeat")
        } else if (mCurrentTransitionState == 0 || mCurrentTransitionState == 4) {
            throw YodaException(125208, "showing animation not exist")
        } else if (hideReason == "autoHide") {
            if (mNativeAutoHide != true) {
                throw YodaException(125301, "show animation not auto hide")
            }
        } else if (hideReason != "loadFailed") {// hideReason = loadFailed，直接关闭，不校验 filePath
            if (filePath.isNullOrEmpty() || !TextUtils.equals(filePath, mCurrentTransitionFilePath)) {
                throw YodaException(
                    125207,
                    "hide url not match, filePath:$filePath, mCurrentTransitionFilePath：$mCurrentTransitionFilePath"
                )
            }
        }

        mLastHideReason = hideReason
        mHideTransitionEvent = hideTransitionEvent
        // The failure listener is swapped so that later Lottie errors are reported to the hide
        // event instead of the show event.
        playFailed = false
        lottieAnimationView.setFailureListener(object : LottieListener<Throwable> {
            override fun onResult(error: Throwable) {
                onLottieFailure(false, error)
            }
        })
        // A hide during an unfinished show ends the show early with reason "hideBridge". Once the
        // state becomes 3, the show branch of onAnimationEnd no longer fires for it.
        if (mCurrentTransitionState == 1) {
            mShowTransitionEvent?.showTransitionFinished("hideBridge")
        }

        lottieAnimationView.addAnimatorListener(getAnimatorListener())
        // Progress between 0.5 and 0.52 is never played by either phase.
        lottieAnimationView.setMinAndMaxProgress(0.52f, 1.0f)
        lottieAnimationView.playAnimation()
        mCurrentTransitionState = 3
    }

    private fun getAnimatorUpdateListener(): ValueAnimator.AnimatorUpdateListener {
        return mAnimatorUpdateListener ?: object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                YodaLogUtil.i(TAG, "getAnimatorUpdateListener, animatedValue: ${animation.animatedValue}, animatedFraction: ${animation.animatedFraction}")
            }
        }.also {
            mAnimatorUpdateListener = it
        }
    }

    /**
     * Only ends in state 1 or 3 change anything. Ends in any other state, such as after a failure
     * reset the state to 0, are only logged.
     */
    private fun getAnimatorListener(): Animator.AnimatorListener {
        return mAnimatorListener ?: object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                YodaLogUtil.i(TAG, "getAnimatorListener, onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animator) {
                YodaLogUtil.i(TAG, "getAnimatorListener, onAnimationEnd，mCurrentTransitionState:$mCurrentTransitionState")
                if (mCurrentTransitionState == 1) {
                    YodaLogUtil.i(TAG, "showTransitionAnimation, finished")
                    // The state moves to "shown" before the callback, so a hide called from inside
                    // the callback passes the state checks.
                    mCurrentTransitionState = 2
                    mShowTransitionEvent?.showTransitionFinished()
                } else if (mCurrentTransitionState == 3) {
                    YodaLogUtil.i(TAG, "hideTransitionAnimation, finished")
                    mCurrentTransitionState = 4
                    Utils.runOnUiThread(Runnable {
                        lottieAnimationView.visibility = View.GONE
                        YodaLogUtil.i(TAG, "hideTransitionAnimation, set GONE")
                    })
                    // When no reason was stored, "bridge" is passed.
                    mHideTransitionEvent?.hideTransitionFinished(mLastHideReason ?: "bridge")

                }
            }

            override fun onAnimationCancel(animation: Animator) {
                YodaLogUtil.i(TAG, "getAnimatorListener, onAnimationCancel")
            }

            override fun onAnimationRepeat(animation: Animator) {
                YodaLogUtil.i(TAG, "getAnimatorListener, onAnimationRepeat")
            }
        }.also {
            mAnimatorListener = it
        }
    }

    /**
     * This only rejects the call while loading is shown; in every other case it returns true.
     */
    private fun canTransition(filePath: String?, isShowLoading: Boolean): Boolean {
        YodaLogUtil.i(TAG, "--- canTransition, filePath:$filePath")
        if (isShowLoading) {
            throw YodaException(125206, "is showing loading")
        }
        return true
    }

    /**
     * A regular file is accepted only if it ends in ".zip". A directory must contain data.json and
     * may contain an images folder. Anything else throws 125202. This method either returns true
     * or throws.
     */
    private fun checkAndSetTransitionFile(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            throw YodaException(125201, "filePath is empty")
        }

        var file: File? = null
        try {
            file = File(filePath)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "new file fail, message:${e.message}")
        }
        if (file == null || !file.exists()) {
            throw YodaException(125201, "file not exist:$filePath")
        }
        // The failure listener is installed before the animation is set, so load errors count as
        // show failures.
        if (file.isFile && filePath.endsWith(".zip")) {
            playFailed = false
            lottieAnimationView.setFailureListener(object : LottieListener<Throwable> {
                override fun onResult(error: Throwable) {
                    onLottieFailure(true, error)
                }
            })
            lottieAnimationView.setAnimationFromFile(filePath)
            return true
        } else if (file.isDirectory) {
            var lottieJsonFile: File? = null
            try {
                lottieJsonFile = File("$filePath$LOTTIE_JSON")
            } catch (e: Exception) {
                YodaLogUtil.i(TAG, "new file fail, message:${e.message}")
            }
            if (lottieJsonFile == null || !lottieJsonFile.exists()) {
                throw YodaException(125202, "json file not exist")
            }
            playFailed = false
            lottieAnimationView.setFailureListener(object : LottieListener<Throwable> {
                override fun onResult(error: Throwable) {
                    onLottieFailure(true, error)
                }

            })
            lottieAnimationView.setAnimationFromFile("$filePath$LOTTIE_JSON")
            var lottieImageFile: File? = null
            try {
                lottieImageFile = File("$filePath$LOTTIE_IMAGE")
            } catch (e: Exception) {
                YodaLogUtil.i(TAG, "new file fail, message:${e.message}")
            }
            // Without an images folder, the animation plays using only data.json, with no custom
            // image loading.
            if (lottieImageFile == null || !lottieImageFile.exists()) {
                YodaLogUtil.i(TAG, "lottieImageFile not exists")
                return true
            }
            // Each asset is decoded from filePath + separator + dirName + fileName. For example,
            // "/t" with "images/" and "a.png" gives "/t/images/a.png". Any exception yields a null
            // bitmap.
            lottieAnimationView.setImageAssetDelegate { asset ->
                YodaLogUtil.i(TAG, "setImageAssetDelegate, " + asset.dirName + ",  " + asset.fileName + ", " + asset.height + ", " + asset.width)
                try {
                    val bitmapOptions = BitmapFactory.Options()
                    bitmapOptions.inScaled = true
                    BitmapFactory.decodeFile(filePath.plus(File.separator).plus(asset.dirName).plus(asset.fileName), bitmapOptions)
                } catch (e: Exception) {
                    YodaLogUtil.i(TAG, "setImageAssetDelegate fail: e:" + e.message)
                    null
                }
            }
            return true
        } else {
            throw YodaException(125202, "file not match")
        }
    }

    /**
     * Setting the state to 0 lets a new show be accepted, while a hide then fails with 125208. The
     * view is hidden in both the show and hide cases.
     */
    private fun onLottieFailure(isShow: Boolean = true, throwable: Throwable) {
        YodaLogUtil.i(TAG, "onLottieFailure, isShow:${isShow}，message:$throwable")
        mCurrentTransitionState = 0
        playFailed = true
        playFailedMsg = throwable.toString()
        if (isShow) {
            mShowTransitionEvent?.showTransitionFinished("playFailed", playFailedMsg)
        } else {
            mHideTransitionEvent?.hideTransitionFinished("playFailed", playFailedMsg)
        }

        Utils.runOnUiThread(Runnable {
            lottieAnimationView.visibility = View.GONE
            YodaLogUtil.i(TAG, "showTransitionAnimation, FailureListener, set GONE")
        })
    }

    companion object {
        const val TAG = "YodaTransitionAnimationManager"

        /**
         * These suffixes are appended directly to a directory path, so that path should not end
         * with a separator.
         */
        const val LOTTIE_JSON = "/data.json"
        const val LOTTIE_IMAGE = "/images"
    }
}
