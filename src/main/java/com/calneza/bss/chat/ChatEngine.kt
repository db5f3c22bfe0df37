/*
 * Runs voice chat through one Agora RtcEngine, built on first use from the app context and wired
 * to the shared eventHandler. Callers join with joinChannel, switch roles with setClientRole, tune
 * playback volume, and finish with leaveChannel or destroy. Role 1 first needs storage and
 * microphone permissions; if they are denied, a dialog offers to open the app's system settings
 * page. eventHandler records join state from SDK callbacks and turns voice activity into "vad"
 * messages for the Cocos bridge. It sends a message only when vadState flips between 0 and 1.
 */
package com.calneza.bss.chat

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hnmp.snakeol.mi.R
import com.calneza.bss.content.activity.AppActivity
import com.calneza.business.AppGlobals
import com.calneza.business.resource.LogUtil
import com.calneza.business.stats.ActivityLogger
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import kotlin.math.abs

object ChatEngine {
    /**
     * Lets Java callers learn whether setClientRole succeeded; it is called once per request,
     * possibly later once the permission prompt is answered.
     */
    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    /**
     * Set true by onJoinChannelSuccess and false by onLeaveChannel.
     */
    private var joined = false
    /**
     * Uid reported by onJoinChannelSuccess; it only appears in the leave log message.
     */
    private var localUid: Int = 0
    /**
     * 0 when the last volume report had nobody speaking and 1 when someone was; leaveChannel
     * resets it so speech after a rejoin sends a fresh message.
     */
    private var vadState = 0

    /**
     * Created on first use and again after destroy; if createRtcEngine throws, nothing is cached
     * and the next access tries again.
     */
    private var mRtcEngine: RtcEngine? = null

    /**
     * Reading mRtcEngine here triggers creation on first use, so the first call can throw the
     * RuntimeException from createRtcEngine.
     */
    private fun getRtcEngine(): RtcEngine? {
        if (mRtcEngine == null) mRtcEngine = createRtcEngine(AppGlobals.getContext())
        return mRtcEngine
    }

    private fun createRtcEngine(context: Context): RtcEngine {
        try {
            // Any exception from building the config or from RtcEngine.create is replaced by a
            // RuntimeException with a generic message.
            val config = RtcEngineConfig()
            config.mContext = context
            config.mAppId = context.getString(R.string.agora_app_id)
            // eventHandler is declared further down, but the engine is only built lazily after the
            // object is initialized, so the handler is already assigned here.
            config.mEventHandler = eventHandler
            config.mChannelProfile = 1
            return RtcEngine.create(config)
        } catch (e: Exception) {
            throw RuntimeException(
                "Check the error."
            )
        }
    }

    @JvmStatic
    fun joinChannel(context: Context, channelId: String, token: String, uid: Int) {
        LogUtil.debugWithTag("hotj", "joinChannel: ")
        setupAndJoin(context, channelId, token, uid)
    }

    private fun setupAndJoin(
        context: Context,
        channelId: String,
        token: String,
        uid: Int
    ) {
        if (getRtcEngine() == null) {
            createRtcEngine(context)

        }


        // Every join starts in role 2, so a client moved to role 1 through setClientRole is back
        // in role 2 after the next join; the numeric profile and scenario values go to the SDK
        // as-is.
        getRtcEngine()?.setClientRole(2)
        getRtcEngine()?.setDefaultAudioRoutetoSpeakerphone(true)
        getRtcEngine()?.setChannelProfile(1)
        getRtcEngine()?.setAudioProfile(
            4,
            5
        )
        getRtcEngine()?.setAudioScenario(5)

        // Turns on the periodic volume reports that onAudioVolumeIndication consumes; without them
        // vadState would never change and no vad message would reach the bridge.
        getRtcEngine()?.enableAudioVolumeIndication(150, 3, true);
        // Fixed playback level for every join; setPlaybackVolume can change it afterwards.
        getRtcEngine()?.adjustPlaybackSignalVolume(130)

        val options = ChannelMediaOptions()
        options.autoSubscribeAudio = true
        // A missing engine counts as -1. Any non-zero result leaves the channel and logs the
        // description for the absolute code, so a result of -2 logs the text for 2.
        val res = getRtcEngine()?.joinChannel(token, channelId, uid, options) ?: -1
        if (res != 0) {
            getRtcEngine()?.leaveChannel()
            LogUtil.errorWithTag("hotj", RtcEngine.getErrorDescription(abs(res)))
        }
    }

    @JvmStatic
    fun leaveChannel() {
        // vadState is cleared right away instead of in onLeaveChannel, and no closing vad message
        // is sent to the bridge.
        getRtcEngine()?.leaveChannel()
        vadState = 0;
    }

    @JvmStatic
    fun muteAllRemoteAudio(mute: Boolean): Int {
        return getRtcEngine()!!.muteAllRemoteAudioStreams(mute)
    }

    /**
     * Receives the SDK callbacks; it is the only code that sets joined and localUid, and it drives
     * vadState together with leaveChannel.
     */
    private val eventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        /**
         * Occurs when a user leaves a channel.
         * @param stats This object contains call statistics.
         */
        override fun onLeaveChannel(stats: RtcStats) {
            super.onLeaveChannel(stats)
            joined = false
            LogUtil.infoWithTag("hotj", String.format("local user %d leaveChannel!", localUid))
        }

        /**
         * Occurs when the local user joins a specified channel.
         *
         *
         * The channel name assignment is based on channelName specified in the joinChannel method.
         * If the uid is not specified when joinChannel is called,
         * the server automatically assigns a uid.
         *
         * @param channel Channel name.
         * @param uid Your user ID.
         * @param elapsed Time elapsed (ms) from the user calling the joinChannel
         * method until this callback is triggered.
         */
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            LogUtil.infoWithTag(
                "hotj",
                String.format("onJoinChannelSuccess channel %s uid %d", channel, uid)
            )
            localUid = uid
            joined = true
        }


        /**
         * Reports the statistics of the audio stream from each remote user/host.
         * @param stats RemoteAudioStats
         */
        override fun onRemoteAudioStats(stats: RemoteAudioStats) {
            super.onRemoteAudioStats(stats)
        }

        override fun onAudioVolumeIndication(
            speakers: Array<AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            super.onAudioVolumeIndication(speakers, totalVolume)
            // Adds up the vad flags of all reported speakers; any positive total means someone is
            // speaking, and null speakers count as silence.
            var voice = 0
            if (speakers != null) for (info in speakers) {
                voice += info.vad
                LogUtil.debugWithTag(
                    "hotj",
                    "sdk onAudioVolumeIndication:" + info.uid + "  " + info.vad + " "
                )
            }
            // Sends only on transitions. For totals 0, 1, 1, 0 the bridge gets
            // {"type":"vad","data":1} once and then {"type":"vad","data":0}, and the repeated 1
            // sends nothing.
            if (voice > 0) {
                //有人说话
                if (vadState == 0) {
                    vadState = 1
                    val script: String = "{\"type\":\"vad\",\"data\":" + vadState + "}"
                    AppActivity.mCocosBridgeHelper.getBridge().getCommonCallback().sendMessage(script)
                }
            } else {
                //没人说话
                if (vadState == 1) {
                    vadState = 0
                    LogUtil.debugWithTag("hotj", "onAudioVolumeIndication: " + vadState + " ")
                    val script: String = "{\"type\":\"vad\",\"data\":" + vadState + "}"
                    AppActivity.mCocosBridgeHelper.getBridge().getCommonCallback().sendMessage(script)

                }
            }

        }


        /**
         * Reports the statistics of local audio streams.
         * @param stats LocalAudioStats
         */
        override fun onLocalAudioStats(stats: LocalAudioStats) {
            super.onLocalAudioStats(stats)
        }

        /**
         * Reports the network status of the application.
         * @param state || Reason for network state
         */
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
            LogUtil.debugWithTag("hotj", "onConnectionStateChanged: $state  $reason")
        }

        /**
         * Occurs when a remote user is offline.
         * @param uid     User ID of the remote user.
         * @param reason  0 If it is the user proactively logs out.
         * 1: Timeout.
         * 2 :Switch from LIVE_BROADCAST HOST or role switch to AUDIENCE.
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            LogUtil.infoWithTag("hotj", String.format("user %d offline! reason:%d", uid, reason))
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            LogUtil.infoWithTag("hotj", "onUserJoined->$uid")
        }

        override fun onRemoteAudioStateChanged(
            uid: Int,
            state: Int,
            reason: Int,
            elapsed: Int
        ) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
            LogUtil.infoWithTag(
                "hotj",
                "onRemoteAudioStateChanged->$uid, state->$state, reason->$reason"
            )
        }

        /**
         * Occurs when an error occurs during SDK runtime.
         * @param err Error code.
         */
        override fun onError(err: Int) {
            super.onError(err)
            LogUtil.debugWithTag("hotj", "sdk onError: $err ")
            // Errors 109 and 110 both make the client leave the channel; every other error is only
            // logged.
            if (err == 109) {
                getRtcEngine()?.leaveChannel()
            } else if (err == 110) {
                getRtcEngine()?.leaveChannel()
            }
        }
    }

    /**
     * Turns XXPermissions' result into the Boolean lambda passed by checkPermissions.
     */
    class PermissionCallback internal constructor(private val callback: (Boolean) -> Unit) : OnPermissionCallback {


        override fun onDenied(permissions: List<String>, never: Boolean) {
            LogUtil.debugWithTag(
                "hotj",
                "joinChannel XXPermissions onDenied  " + Thread.currentThread().name
            )
            // Reports false before showing the settings hint on AppActivity.mThis; the never flag
            // does not change this path.
            callback(false)
            showPermissionHint(AppActivity.mThis)
        }

        override fun onGranted(permissions: List<String>, all: Boolean) {
            LogUtil.debugWithTag("hotj", "joinChannel XXPermissions onGranted $all")
            // A partial grant does not call the callback here, so the outcome for that case
            // depends on onDenied.
            if (all) {
                callback(true)
            }

        }


    }

    /**
     * Checks the same three permissions as the request below; both lists must stay in sync, or a
     * granted check could skip a needed prompt.
     */
    private fun checkPermissions(callback: (Boolean) -> Unit) {
        val hasPermission = XXPermissions.isGranted(
            AppActivity.mThis,
            listOf(
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.RECORD_AUDIO
            )
        )
        // When everything is already granted, the callback runs synchronously; otherwise it runs
        // later from the permission request.
        if (hasPermission) {
            callback(true)
            return
        }
        XXPermissions.with(AppActivity.mThis).permission(
            listOf(
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.RECORD_AUDIO
            )
        ).request(
            PermissionCallback(callback)
        )
    }

    /**
     * Role 2 is applied at once. Any other value, for example 0, becomes 1 and waits for
     * permissions. Successful switches report "212" for role 1 or "211" for role 2 to
     * ActivityLogger.
     */
    @JvmStatic
    fun setClientRole(role: Int, result: ResultCallback) {
        var role = role
        // Any role other than 2 is handled as role 1, which needs the permissions first
        if (role != 2) {
            role = 1
        }
        // Failed permissions and non-zero SDK results both end in onResult(false), and no activity
        // is reported.
        if (role == 1) {
            checkPermissions { hasPermission : Boolean ->
                if (hasPermission) {
                    val ret =
                        getRtcEngine()!!.setClientRole(role)
                    if (ret == 0) {
                        result.onResult(true)
                        ActivityLogger.reportActivity(
                            "1650007",
                            "page",
                            "212",
                            "",
                            "",
                            "click"
                        )
                    } else {
                        result.onResult(false)
                    }
                } else {
                    result.onResult(false)
                }
            }
        } else {
            val ret =
                getRtcEngine()!!.setClientRole(role)
            if (ret == 0) {
                result.onResult(true)
                ActivityLogger.reportActivity("1650007", "page", "211", "", "", "click")
            } else {
                result.onResult(false)
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or pressing back, so the user must
     * choose cancel or confirm; confirm leads to the app's settings page.
     */
    private fun showPermissionHint(context: Context) {
        val builder = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        builder.setCancelable(false)
            .setTitle("提示").setMessage(context.getString(R.string.chat_permissions_hint))
            .setNegativeButton("取消") { dialog, which ->
                cancelDialog(
                    dialog,
                    which
                )
            }
            .setPositiveButton(
                "确定"
            ) { dialog, which ->
                onPositiveClick(
                    context,
                    dialog,
                    which
                )
            }.show()
    }

    private fun cancelDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    private fun onPositiveClick(context: Context, dialog: DialogInterface, which: Int) {
        dialog.cancel()
        openAppSettings(context)
    }

    /**
     * Opens the system details page for this package through a package: URI; any exception, such
     * as no activity to handle the intent, is printed and ignored.
     */
    private fun openAppSettings(context: Context) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.parse("package:" + context.packageName)
            intent.data = uri
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setPlaybackVolume(i: Int) {
        getRtcEngine()?.adjustPlaybackSignalVolume(i)
    }

    /**
     * Leaves the channel first, then releases the SDK engine through the static
     * RtcEngine.destroy().
     */
    fun destroy() {
        getRtcEngine()?.leaveChannel()
        RtcEngine.destroy()
        mRtcEngine = null
    }
}
