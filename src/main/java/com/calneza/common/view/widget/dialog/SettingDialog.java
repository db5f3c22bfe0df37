/*
 * Runs an in-game settings dialog whose switches are stored in SharedPrefs and copied into
 * GameSettings fields. build(params) creates the dialog and binds its views through ButterKnife.
 * It also registers the Builder as an EventBus observer and paints every switch from its stored
 * preference. It must run before showDialog, release or any click handler, because they all use
 * the bound views and the dialog field. onViewClicked handles every click: it flips a preference,
 * opens a secondary dialog or page, or calls release. However the dialog closes, the dismiss
 * listener runs saveKillSoundSettings, which posts a changed kill-sound choice, unbinds the views,
 * detaches the observer and passes the current settings as JSON to the bridge.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import platform.xiaomi.XiaomiBridge;

import com.hnmp.snakeol.mi.R;
import com.calneza.base.config.LogSwitch;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.AppConfig;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.AppGlobals;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.common.view.dialog.CommonDialog;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.resource.LogUtil;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.update.common.UpdateManager;
import com.calneza.analytics.event.EventLog;
import com.calneza.game.common.settings.GameSettings;
import com.calneza.core.web.route.Navigator;
import com.calneza.lib.common.util.CacheUtil;
import com.calneza.lib.base.util.ClipboardUtils;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.common.util.DensityUtil;
import com.calneza.lib.base.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Thin BaseDialog subclass; both constructors are private, so only the nested Builder can create
 * an instance.
 */
public class SettingDialog extends BaseDialog {
    /**
     * Kill-sound codes 1 to 5. Each is stored as a tag on its radio button under key
     * R.id.rg_kill_sound, and the chosen code is sent as audio_type and reported as
     * killEffectType.
     */
    private static final int KILL_SOUND_DEF = 1;
    private static final int KILL_SOUND_LAURIE = 2;
    private static final int KILL_SOUND_ZHENGTAI = 3;
    private static final int KILL_SOUND_IMPERIAL_SISTER = 4;
    private static final int KILL_SOUND_CHILDE = 5;

    /**
     * Only delegates; the save-on-close work is done by the dismiss listener that build installs,
     * which also fires when the dialog is dismissed this way.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    private SettingDialog(Context context, int theme) {
        super(context, theme);
    }

    private SettingDialog(Context context) {
        super(context);
    }

    /**
     * Has no methods; the Builder only holds a reference to one and clears it in release.
     */
    public interface SettingListener {

    }

    /**
     * Owns the dialog, its bound views and all click handling, and observes the EventBus so an
     * app-wide event can close the dialog.
     */
    public static class Builder implements Observer {
        private Context context;
        private SettingListener listener;
        private SettingDialog dialog;
        /**
         * The fields annotated with Bind are filled by the view binder during build and set back
         * to null by ButterKnife.unbind in saveKillSoundSettings, so they are only usable between
         * those two points.
         */
        @Bind(R.id.btn_gift)
        Button btn_gift;

        @Bind(R.id.iv_left_status)
        ImageView iv_left_status;
        @Bind(R.id.iv_right_status)
        ImageView iv_right_status;
        @Bind(R.id.iv_game_music)
        ImageView iv_game_music;
        @Bind(R.id.iv_game_push)
        ImageView iv_game_push;
        @Bind(R.id.iv_red_packet_feedback)
        ImageView iv_red_packet_feedback;
        @Bind(R.id.iv_game_voice)
        ImageView iv_game_voice;
        @Bind(R.id.tv_checkversion_title)
        TextView tv_checkversion_title;
        @Bind(R.id.tv_ad_title)
        TextView tv_ad_title;
        @Bind(R.id.iv_vibrate)
        ImageView iv_vibrate;
        @Bind(R.id.btn_change_account)
        Button btn_change_account;
        @Bind(R.id.btn_checkversion)
        Button btn_checkversion;
        @Bind(R.id.btn_lxhf)
        View btn_lxhf;
        @Bind(R.id.tv_push_title)
        View tv_push_title;
        @Bind(R.id.tv_version)
        TextView tv_version;
        @Bind(R.id.rg_kill_sound)
        RadioGroup rg_kill_sound;
        @Bind(R.id.rb_kill_sound_def)
        RadioButton rb_kill_sound_def;
        @Bind(R.id.rb_kill_sound_laurie)
        RadioButton rb_kill_sound_laurie;
        @Bind(R.id.rb_kill_sound_zhengtai)
        RadioButton rb_kill_sound_zhengtai;
        @Bind(R.id.rb_kill_sound_imperial_sister)
        RadioButton rb_kill_sound_imperial_sister;
        @Bind(R.id.rb_kill_sound_childe)
        RadioButton rb_kill_sound_childe;
        @Bind(R.id.iv_length)
        ImageView iv_length;
        /**
         * If set, this timer is cancelled and cleared at the start of saveKillSoundSettings.
         */
        private CountDownTimer countDownTimer;
        /**
         * Last known kill-sound code: it starts at KILL_SOUND_DEF and is overwritten from params
         * in build. On dismiss it is compared with the checked button, so the server is only
         * called when the choice changed.
         */
        private int killSoundType = KILL_SOUND_DEF;
        private String unusedTag = "s";

        /**
         * Only stores its arguments; call build next. The bridge may be null, in which case no
         * settings JSON is reported on dismiss.
         */
        public Builder(Context context, Callback bridge) {
            this.bridge = bridge;
            this.context = context;
        }

        /**
         * Reads the stored flag (default true), inverts it, updates the icon and then writes the
         * new value. For example, stored true gives target false, so the off icon is shown and
         * false is saved. Any exception is logged and swallowed.
         */
        private void clickRedEnvelopeFeedback() {
            try {
                boolean targetValue = !SharedPrefs.getBoolean("red_packet_feedback_status", true);
                iv_red_packet_feedback.setImageResource(targetValue ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
                SharedPrefs.putBoolean("red_packet_feedback_status", targetValue);
            } catch (Exception e) {
                LogUtil.errorWithThrowable("clickRedEnvelopeFeedback", e);
            }
        }

        /**
         * Runs once per dismiss through the listener set in build.
         */
        private void saveKillSoundSettings() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // getCheckedRadioButtonId gives -1 when nothing is checked; findViewById then returns
            // null and the server save is skipped.
            View childView = rg_kill_sound.findViewById(rg_kill_sound.getCheckedRadioButtonId());
            if (childView != null) {
                // The tag is read back as a string and parsed, falling back to the current
                // killSoundType, so an unreadable tag makes the comparison equal and skips the
                // save. Example: childe checked (tag 5) with killSoundType 1 gives 5 != 1, so the
                // field becomes 5 and audio_type=5 is posted.
                int killSoundTag = CodeParser.parseInt(childView.getTag(R.id.rg_kill_sound) + "", killSoundType);
                if (killSoundType != killSoundTag) {
                    killSoundType = killSoundTag;
                    saveKillSound(killSoundTag);
                }
            }
            // From here on the views are null, so the JSON below is built only from SharedPrefs
            // and the killSoundType field.
            EventBus.getInstance().deleteObserver(this);
            ButterKnife.unbind(this);
            // Each value is read back from SharedPrefs with the same defaults build uses, so the
            // bridge sees exactly what the switches stored. The snapshot is delivered through
            // bridge.onFailure, and a JSON error is printed and dropped.
            if (bridge != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("isPlayMusic", SharedPrefs.getBoolean("isPlayMusic", true));
                    json.put("isPlayEffect", SharedPrefs.getBoolean("isPlayEffect", true));
                    json.put("isPlayVibrate", SharedPrefs.getBoolean("isPlayVibrate", true));
                    json.put("isGameLength", SharedPrefs.getBoolean("isGameLength", true));
                    json.put("gameLeftOrRight", SharedPrefs.getInt("gameLeftOrRight", 1));
                    json.put("killEffectType", killSoundType);
                    json.put("red_packet_feedback_status", SharedPrefs.getBoolean("red_packet_feedback_status", true));
                    bridge.onFailure(json.toString());
                    LogUtil.info("params: " + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posts audio_type as a decimal string, and the result is only logged. killSoundType was
         * already updated before this call, so a failed post is not repeated on a later dismiss
         * unless the choice changes again.
         */
        private void saveKillSound(final int audio_type) {
            Map<String, String> params = new HashMap<>();
            params.put("audio_type", audio_type + "");
            String url = ApiEndpoints.killAudioSaveUrl;
            HttpHelper.postPhpDecrypted(url, params,
                    new ResultCallback() {

                        @Override
                        public void onFailure(String errorMsg) {
                            LogUtil.error("kill sound save error: " + errorMsg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            LogUtil.info("kill sound save: " + response);
                        }


                    }, true
            );
        }


        /**
         * The order matters: setContentView comes before the window layout, ButterKnife.bind comes
         * before any use of a view field, and the observer and dismiss listener are registered
         * before the switches are painted. Returns this so showDialog can be chained.
         */
        public SettingDialog.Builder build(JSONObject params) {
            dialog = new SettingDialog(context, R.style.WeslyDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_setting_layout, null);
            // The width is a fixed 596dp. The height is the screen height capped at the screen
            // width, that is the smaller of the two. For example, a 1080x2340 portrait screen
            // gives a height of 1080 px, and a 2340x1080 landscape screen also keeps 1080.
            view.setPadding(0, DensityUtil.dp2px(context, 30), 0, DensityUtil.dp2px(context, 30));
            int width = DensityUtil.dp2px(context, 596);
            int height = ScreenUtils.getScreenHeight(context);
            int widthPixels = ScreenUtils.getScreenWidth(context);
            if (height > widthPixels) {
                height = widthPixels;
            }
            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(view, params2);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            // 设置对话框的大小
            window.setLayout(width, height);
            ButterKnife.bind(this, view);
            EventBus.getInstance().addObserver(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    saveKillSoundSettings();
                }
            });

            // The default of 1 shows the left option selected; only 0 selects the right one, and
            // any other value falls through to the left icons.
            int gameLeftOrRight = SharedPrefs.getInt("gameLeftOrRight", 1);
            iv_left_status.setImageResource(gameLeftOrRight == 0 ? R.drawable.ic_left : R.drawable.ic_left_selected);
            iv_right_status.setImageResource(gameLeftOrRight == 0 ? R.drawable.ic_right_selected : R.drawable.ic_right_normal);

            boolean isPlayMusic = SharedPrefs.getBoolean("isPlayMusic", true);//背景音乐播放开关
            iv_game_music.setImageResource(isPlayMusic ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
            boolean isGameLength = SharedPrefs.getBoolean("isGameLength", true);
            iv_length.setImageResource(isGameLength ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
            boolean isPlayVibrate = SharedPrefs.getBoolean("isPlayVibrate", true);//开启震动
            iv_vibrate.setImageResource(isPlayVibrate ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
            boolean red_packet_feedback_status = SharedPrefs.getBoolean("red_packet_feedback_status", true);
            iv_red_packet_feedback.setImageResource(red_packet_feedback_status ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);

            // 游戏推送notify
            boolean isGamePush = SharedPrefs.getBoolean("isGamePush", true);
            iv_game_push.setImageResource(isGamePush ? R.drawable.ic_btn_setting_push_on : R.drawable.ic_btn_setting_push_off);

            boolean isPlayEffect = SharedPrefs.getBoolean("isPlayEffect", true);//游戏音效播放开关
            iv_game_voice.setImageResource(isPlayEffect ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
            tv_checkversion_title.setText("版本 v2.0.3");
            // The account button is visible only when one of three AppConfig package fields equals
            // the app's package string; INVISIBLE keeps its layout space.
            if ("com.hnmp.snakeol.mi".equals(AppConfig.packageBase) || "com.hnmp.snakeol.mi".equals(AppConfig.packageTencent) || "com.hnmp.snakeol.mi".equals(AppConfig.packageYyb)) {
                btn_change_account.setVisibility(View.VISIBLE);
            } else {
                btn_change_account.setVisibility(View.INVISIBLE);
            }
            // optInt returns 0 when the key is missing. No radio tag is 0, so the loop below then
            // checks nothing, and on dismiss any checked button differs from 0 and is posted.
            if (params != null) {
                killSoundType = params.optInt("killEffectType");
            }
            // The tags must be set before the loop that reads them; the same tags are read again
            // on dismiss to find the chosen code.
            rb_kill_sound_def.setTag(R.id.rg_kill_sound, SettingDialog.KILL_SOUND_DEF);
            rb_kill_sound_laurie.setTag(R.id.rg_kill_sound, SettingDialog.KILL_SOUND_LAURIE);
            rb_kill_sound_zhengtai.setTag(R.id.rg_kill_sound, SettingDialog.KILL_SOUND_ZHENGTAI);
            rb_kill_sound_imperial_sister.setTag(R.id.rg_kill_sound, SettingDialog.KILL_SOUND_IMPERIAL_SISTER);
            rb_kill_sound_childe.setTag(R.id.rg_kill_sound, SettingDialog.KILL_SOUND_CHILDE);
            // Checks the radio button whose tag equals killSoundType. Children without a numeric
            // tag parse to -1, which no code uses, so they are never checked.
            int childCount = rg_kill_sound.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = rg_kill_sound.getChildAt(i);
                int killSoundTag = CodeParser.parseInt(childAt.getTag(R.id.rg_kill_sound) + "", -1);
                if (killSoundTag == killSoundType && childAt instanceof RadioButton) {
                    ((RadioButton) childAt).setChecked(true);
                }
            }

            // The version-check button is hidden, keeping its space, only when packageNearme
            // equals the app package string.
            if ("com.hnmp.snakeol.mi".equals(AppConfig.packageNearme)) {
                btn_checkversion.setVisibility(View.INVISIBLE);
            } else {
                btn_checkversion.setVisibility(View.VISIBLE);
            }

            // The ad-help link is shown only on API 29 or later with the matching package field.
            // setFlags replaces all paint flags, so anti-aliasing has to be switched back on after
            // the underline is set.
            if (Build.VERSION.SDK_INT >= 29 &&
                    ("com.hnmp.snakeol.mi".equals(AppConfig.packageHuawei))) {
                tv_ad_title.setVisibility(View.VISIBLE);
                tv_ad_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_ad_title.getPaint().setAntiAlias(true);//抗锯齿
            } else {
                tv_ad_title.setVisibility(View.INVISIBLE);
            }

            // The click handler for this button branches on the same login state, so the label and
            // the action stay consistent while the dialog is open.
            boolean isLogined = AccountManager.getInstance(context).isLogined();
            if (isLogined) {
                btn_change_account.setText("绑定账号");
            }
            // The contact button is removed from the layout (GONE) unless the base package
            // matches.
            if (!"com.hnmp.snakeol.mi".equals(AppConfig.packageBase)) {
                btn_lxhf.setVisibility(View.GONE);
            }
            // The view enters 60dp above its place at half opacity. Posting the animation defers
            // it until the view is attached, and it then slides to 0 and full opacity over 300ms.
            view.setTranslationY(-DensityUtil.dp2px(context, 60));
            view.setAlpha(0.5f);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.animate()
                            .translationY(0)
                            .alpha(1)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(300)
                            .start();
                }
            });
            // 版本信息
            tv_version.setText("版本 v2.0.3");
            // 点击5次版本信息，开启 AllowProxy
            tv_version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count lives on the Builder for as long as the dialog is open and resets
                    // to 0 after each fifth tap, so every fifth tap writes the flag again.
                    versionTapCount++;
                    if (versionTapCount >= 5) {
                        SharedPrefs.putBoolean("AllowProxy", true);
                        versionTapCount = 0;
                    }
                }
            });

            // The gift button defaults to visible when polling_gift_state has never been stored.
            boolean giftState = SharedPrefs.getBoolean("polling_gift_state", true);
            if (giftState) {
                btn_gift.setVisibility(View.VISIBLE);
            } else {
                btn_gift.setVisibility(View.GONE);
            }

            return this;
        }

        /**
         * Dismissing fires the dismiss listener and therefore saveKillSoundSettings. Clearing the
         * dialog field makes later calls no-ops, and any exception is swallowed.
         */
        public void release() {
            try {
                SettingDialog d = dialog;
                if (d != null) {
                    d.dismiss();
                    dialog = null;
                    listener = null;
                }
            } catch (Exception e) {
            }
        }

        /**
         * Releases first so the settings are saved and the views unbound, then branches on login
         * state: logged in calls initPay, otherwise it logs out. Both branches report the same
         * event.
         */
        public void exitAccount() {
            release();
            boolean isLogined = AccountManager.getInstance(context).isLogined();
            if (isLogined) {
                XiaomiBridge.initPay(context);
                EventLog.INSTANCE.report("1006", "");
            } else {
                XiaomiBridge.logout(context, null);
                EventLog.INSTANCE.report("1006", "");
            }
        }

        /**
         * Shows nothing if build was never called, but the show event is still reported;
         * exceptions are swallowed.
         */
        public void showDialog() {
            try {
                BaseDialog d = dialog;
                if (d != null) {
                    d.show();
                }
                ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "", "show");
            } catch (Exception e) {
            }
        }

        /**
         * Single-button help dialog that cannot be closed by touching outside. Confirm opens the
         * system privacy settings; if no activity handles that intent, the Throwable is swallowed
         * and the dialog still closes.
         */
        public void showAdPlayFailDialog() {
            CommonDialog commonDialog = new CommonDialog(context);
            commonDialog.builder().setCancelOutside(false).setTitleText("广告播放失败")
                    .setPositiveText("前往设置").setMessageGravity(3).setMessage("如果您在使用产品的过程中存在广告播放失败的情况，请尝试使用以下方式解决：\n" +
                            "【方式1】请确保移动网络或wifi环境正常\n" +
                            "【方式2】请在手机的“设置”→“隐私”→“广告”→“重置广告标识符”选项中点击“重置”按钮，并关闭“限制广告跟踪”功能")
                    .showSingleButton().setNegativeText("").setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    try {
                        Intent intent = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
                        context.startActivity(intent);
                    } catch (Throwable throwable) {

                    }
                    commonDialog.dismiss();
                }

                @Override
                public void onCancel() {

                }
            }).setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        /**
         * Set once in the constructor and possibly null. It receives the settings JSON on dismiss
         * and the gift result.
         */
        Callback bridge;

        /**
         * The single click entry point, wired by the view binder through debounced listeners for
         * every id listed here.
         */
        @OnClick({R.id.iv_close, R.id.btn_clear, R.id.btn_tousu, R.id.btn_aboutme, R.id.tv_fwxy, R.id.tv_ysxy, R.id.tv_ad_title,
                R.id.iv_left_status, R.id.iv_right_status, R.id.iv_game_music, R.id.iv_game_voice, R.id.tv_zhuxiao, R.id.iv_game_push,
                R.id.iv_vibrate, R.id.btn_checkversion, R.id.btn_lxhf, R.id.iv_length, R.id.iv_red_packet_feedback, R.id.btn_gift,
                R.id.btn_change_account})
        public void onViewClicked(final View view) {
            switch (view.getId()) {
                // The gift result is spliced unquoted into the JSON as the concernWX value, so it
                // must already be a valid JSON literal such as true or 1. This dialog is then
                // released.
                case R.id.btn_gift:
                    new GiftDialog.Builder(context).build().setResultListener(new GiftDialog.ResultListener() {
                        @Override
                        public void onResult(String subscribe) {
                            Callback bridge = Builder.this.bridge;
                            if (bridge != null) {
                                bridge.onFailure("{\"concernWX\":" + subscribe + "}");

                            }
                            release();
                        }
                    }).showDialog();
                    break;
                // Writes both the static GameSettings field and the preference, so the running
                // game and the next build agree. Each tap also counts in logoTapCount; on the
                // fourth tap the user id is copied to the clipboard. The counter is reset only
                // when the copy succeeds; otherwise it keeps rising past 4 and the check stops
                // matching.
                case R.id.iv_left_status:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "301", "click");
                    iv_left_status.setImageResource(R.drawable.ic_left_selected);
                    iv_right_status.setImageResource(R.drawable.ic_right_normal);
                    GameSettings.gameLeftOrRight = (1);
                    SharedPrefs.putInt("gameLeftOrRight", 1);
                    logoTapCount++;
                    if (logoTapCount == 4) {
                        if (ClipboardUtils.copyText(AppGlobals.getContext(), AccountManager.getInstance(AppGlobals.getContext()).getUserId())) {
                            ToastShortcuts.showResLong(R.string.copy_suscess);
                            logoTapCount = 0;
                        }
                    }
                    break;
                // Mirror of the left case with value 0, but without the tap counter.
                case R.id.iv_right_status:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "302", "click");
                    iv_left_status.setImageResource(R.drawable.ic_left);
                    iv_right_status.setImageResource(R.drawable.ic_right_selected);
                    GameSettings.gameLeftOrRight = (0);
                    SharedPrefs.putInt("gameLeftOrRight", 0);
                    break;
                // Same pattern as the effect, vibrate and length switches: read the stored value
                // (default true), report one code when turning on and another when turning off,
                // update the icon and GameSettings, then persist. Music is also pushed to the
                // running game through mCocosBridgeHelper.
                case R.id.iv_game_music:
                    boolean isPlayMusic = SharedPrefs.getBoolean("isPlayMusic", true);
                    if (!isPlayMusic) {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "101", "click");
                    } else {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "102", "click");
                    }
                    iv_game_music.setImageResource(!isPlayMusic ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
                    GameSettings.playMusic = !isPlayMusic;
                    SharedPrefs.putBoolean("isPlayMusic", GameSettings.playMusic);
                    AppActivity.mCocosBridgeHelper.setPlayMusic(GameSettings.playMusic);
                    break;
                case R.id.iv_red_packet_feedback:
                    clickRedEnvelopeFeedback();
                    break;
                // The push switch changes only the preference and the icon; there is no
                // GameSettings field or analytics event.
                case R.id.iv_game_push:
                    boolean pushState = SharedPrefs.getBoolean("isGamePush", true);
                    iv_game_push.setImageResource(!pushState ? R.drawable.ic_btn_setting_push_on : R.drawable.ic_btn_setting_push_off);
                    SharedPrefs.putBoolean("isGamePush", !pushState);
                    break;
                case R.id.iv_game_voice:
                    boolean isPlayEffect = SharedPrefs.getBoolean("isPlayEffect", true);
                    if (!isPlayEffect) {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "201", "click");
                    } else {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "202", "click");
                    }
                    iv_game_voice.setImageResource(!isPlayEffect ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
                    GameSettings.playEffect = !isPlayEffect;
                    SharedPrefs.putBoolean("isPlayEffect", GameSettings.playEffect);
                    break;
                case R.id.tv_ad_title:
                    showAdPlayFailDialog();
                    break;
                case R.id.iv_vibrate:
                    boolean isPlayVibrate = SharedPrefs.getBoolean("isPlayVibrate", true);
                    if (!isPlayVibrate) {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "1201", "click");
                    } else {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "1202", "click");
                    }
                    iv_vibrate.setImageResource(!isPlayVibrate ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
                    GameSettings.playVibrate = !isPlayVibrate;
                    SharedPrefs.putBoolean("isPlayVibrate", GameSettings.playVibrate);
                    break;
                case R.id.tv_ysxy:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "602", "click");
                    new CommonH5Dialog.Builder(context).create("隐私政策", ApiEndpoints.privacyPolicyUrl).show();
                    break;
                case R.id.tv_fwxy:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "601", "click");
                    new CommonH5Dialog.Builder(context).create("服务协议", ApiEndpoints.serviceAgreementUrl).show();
                    break;
                // When LogSwitch is on this calls initShare; otherwise it opens the account-cancel
                // page with fixed navigator options.
                case R.id.tv_zhuxiao:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "1011", "click");
                    if (LogSwitch.isOn()) {
                        XiaomiBridge.initShare(context);
                    } else {
                        Navigator.openWithOptions(context, ApiEndpoints.accountCancelUrl, false, true, true);
                    }
                    break;
                case R.id.btn_aboutme:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "901", "click");
                    Navigator.open(context, ApiEndpoints.aboutUrl);
                    break;
                case R.id.btn_tousu:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "801", "click");
                    new FeedbackDialog.Builder(context).build().showDialog();
                    break;
                case R.id.btn_lxhf:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "701", "click");
                    Navigator.open(context, ApiEndpoints.contactUrl);
                    break;
                // release dismisses the dialog, which triggers saveKillSoundSettings.
                case R.id.iv_close:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "", "close");
                    release();
                    break;
                case R.id.btn_checkversion:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "501", "click");
                    UpdateManager.getInstance().checkUpdateWithMode(context, 1);
                    break;
                case R.id.iv_length:
                    boolean isGameLength = SharedPrefs.getBoolean("isGameLength", true);
                    if (!isGameLength) {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "1301", "click");
                    } else {
                        ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "1302", "click");
                    }
                    iv_length.setImageResource(!isGameLength ? R.drawable.ic_btn_setting_on : R.drawable.ic_btn_setting_off);
                    GameSettings.gameLength = !isGameLength;
                    SharedPrefs.putBoolean("isGameLength", GameSettings.gameLength);
                    break;
                // When logged in, this calls initPay and closes at once. Otherwise a confirmation
                // dialog tagged dialog_from_exit_login reaches dialogCallback, which calls
                // exitAccount.
                case R.id.btn_change_account:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "1001", "click");
                    boolean isLogined = AccountManager.getInstance(context).isLogined();
                    if (isLogined) {
                        XiaomiBridge.initPay(context);
                        release();
                    } else {
                        ConfirmDialogs.create(context, context.getString(R.string.is_exit_login), "dialog_from_exit_login", dialogCallback).show();
                    }

                    break;
                // Nothing is cleared until the confirmation dialog returns dialog_from_clear_cache
                // to dialogCallback.
                case R.id.btn_clear:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "401", "click");
                    ConfirmDialogs.create(context, context.getString(R.string.is_determine_clear_cache), "dialog_from_clear_cache", dialogCallback).show();
                    break;
            }
        }

        /**
         * Tells the two confirmation dialogs apart by the operateId string passed to
         * ConfirmDialogs.create; cancel does nothing for either.
         */
        private ConfirmDialogs.Callback dialogCallback = new ConfirmDialogs.Callback() {
            @Override
            public void onConfirm(String operateId) {
                if ("dialog_from_clear_cache".equals(operateId)) {
                    CacheUtil.clearCache(context);
                    ToastShortcuts.showResShort(R.string.clear_success);
                } else if ("dialog_from_exit_login".equals(operateId)) {
                    exitAccount();
                }
            }

            @Override
            public void onCancel(String operateId) {
                if ("dialog_from_exit_login".equals(operateId)) {

                }
            }
        };

        /**
         * Counts taps on the left option; read and reset only in the iv_left_status case.
         */
        int logoTapCount = 0;

        /**
         * Counts taps on tv_version; it is reset only when it reaches 5.
         */
        private int versionTapCount = 0;

        /**
         * 监听事件消息
         */
        @Override
        public void update(Observable o, Object arg) {
            // An EventMessage whose type is 38 closes the dialog through release, which also runs
            // the dismiss-time save; other messages and argument types are ignored.
            if (arg != null && arg instanceof EventMessage) {
                EventMessage event = (EventMessage) arg;
                if (event.getType() == 38) {
                    release();
                }
            }
        }
    }
}
