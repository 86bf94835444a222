/*
 * Shows a transparent, untitled volume panel and runs the transitions between its two screens. The
 * first screen is a paged grid of the application's volume items; tapping one animates the grid
 * away and fills a setting panel with a VolumeBar bound to that item's audio stream. Back reverses
 * that transition, or animates the grid out and finishes. Swipes go through a shared
 * GestureDetector, which posts messages to mHandler to flip the ImageSwitcher. The silent checkbox
 * and vibrate icon follow the ringer state through a receiver that is registered only between
 * onStart and onStop. mCurChosePosi and the measured panel sizes are shared between the click
 * handler, the animation chains and the progress callbacks.
 */
package com.beldavex.fycus.easyvolume;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavex.fycus.easyvolume.EasyVolumeApplication.VolumeItemInfo;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 控制面板界面
 *
 */
public class VolumeMenuActivity extends Activity
    implements VolumeProgress.OnProgressChangedListener
{
    private static final String TAG = "VolumeMenuActivity";

    /**
     * Intent extra key for the zero-based page to show first; onCreate reads it with a default of
     * 0 and passes it to the ImageSwitcher.
     */
    public static final String KEY_DEFAULT_PAGE = "default_page";

    /**
     * Extra key under which startVolumeSettingActivity passes the chosen list position to
     * VolumeSettingActivity.
     */
    public static final String KEY_VOLUME_LIST_INDEX = "volume_list_index";

    /**
     * Set built by hideAllVolumeMenu or animToFinish. onKeyDown ignores Back while it is running,
     * so a second press cannot start a competing transition.
     */
    private AnimatorSet mAllVolumeMenuHideAniSet = null;

    /**
     * Set built by hideVolumeSettingMenu. onKeyDown also checks it, so Back presses during the
     * return animation are dropped.
     */
    private AnimatorSet mVolSettingMenuHideAniSet = null;

    // 系统音频管理器
    private AudioManager mAudioManager = null;

    // 控制面板
    private GridView mMenu = null;

    // 设置界面容器
    private LinearLayout mSettingPanel = null;

    // 全部显示容器
    private LinearLayout mAllVolnMenuContainer = null;

    // 控制面板的适配器
    private VolumeMenuAdapter mMenuAdapter = null;

    // 控制面板的滑动器
    private ImageSwitcher mMenuSwitcher = null;

    // 静音模式图片
    private CheckBox mVolumeModeImg = null;

    // 震动模式图片
    private ImageView mVibrateModeImg = null;

    // 上一页
    private ImageButton mPreviousBtn = null;

    // 下一页
    private ImageButton mNextBtn = null;

    /**
     * Setting panel size, refreshed on every global layout of that panel. The height is the
     * numerator of the scaleY target in hideAllVolumeMenu.
     */
    private float mSettingPanelWidth = 0.0f;

    private float mSettingPanelHeight = 0.0f;

    /**
     * These two fields hold the size of mMenu, refreshed on every global layout of the grid. The
     * height is the divisor of the scaleY target. Both fields stay 0 until the first layout pass.
     */
    private float mAllVolPanelWidth = 0.0f;

    private float mAllVolPanelHeight = 0.0f;

    /**
     * Grid position last tapped. onItemClick sets it; showVolumeSettingPanel and both progress
     * callbacks then use it as an index into the application list, each checking it against the
     * list size first.
     */
    private int mCurChosePosi = 0;

    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so ringer changes
     * refresh the icons only while the activity is started.
     */
    private BroadcastReceiver mReceiver = null;

    // 用于识别向左右滑动
    private GestureDetector mSwitchGestureDetector = null;

    // 向左滑动 - 下一页控制面板
    private static final int MSG_SWITCH_LEFT = 0x00010001;

    // 向右滑动 - 上一页控制面板
    private static final int MSG_SWITCH_RIGHT = 0x00010002;

    // 滑动事件
    private OnTouchListener mOnTouchListener = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The view keeps the touch only when the detector reports it handled; otherwise
                // normal handling continues.
                return mSwitchGestureDetector.onTouchEvent(event);
            }
        };

    /**
     * Main-thread handler for swipe and page-button messages. Each case sets the slide animations
     * for its direction before advancing the switcher.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 显示下一页控制面板
            case MSG_SWITCH_LEFT:
                // The animations must be set before showNext, because the switch plays whatever
                // in/out animations are set at that moment.
                mMenuSwitcher.setInAnimation(VolumeMenuActivity.this,
                    R.anim.slide_in_left);
                mMenuSwitcher.setOutAnimation(VolumeMenuActivity.this,
                    R.anim.slide_out_right);
                mMenuSwitcher.showNext();
                break;

            // 显示上一页控制面板
            case MSG_SWITCH_RIGHT:
                mMenuSwitcher.setInAnimation(VolumeMenuActivity.this,
                    R.anim.slide_in_right);
                mMenuSwitcher.setOutAnimation(VolumeMenuActivity.this,
                    R.anim.slide_out_left);
                mMenuSwitcher.showNext();
                break;

            default:
                // Any other message code is only logged.
                Log.v(TAG, "Unhandled message: " + msg.what);
                break;
            }
        }
    };

    /**
     * 滑动事件监听
     *
     */
    public static class SwitchGestureListener extends SimpleOnGestureListener
    {
        /**
         * Receiver of the page-switch messages; onFling checks it for null before sending.
         */
        private Handler mHandler = null;

        /**
         * 构造函数
         *
         * @param handler 用于发送消息
         */
        SwitchGestureListener(Handler handler)
        {
            mHandler = handler;
        }

        /**
         * A fling counts only when the vertical travel lies strictly between -60 and 60 pixels.
         * Example: going from y=100 to y=150 gives 100-150=-50, which is accepted; going to y=170
         * gives -70, which is rejected. A finger moving rightwards (e1.x < e2.x) sends
         * MSG_SWITCH_LEFT; a finger moving leftwards sends MSG_SWITCH_RIGHT.
         */
        @Override
        public boolean onFling(MotionEvent e1,
            MotionEvent e2,
            float velocityX,
            float velocityY)
        {
            // Stays false when either event or the handler is null, or when the vertical travel is
            // too large, so the caller treats the fling as unhandled.
            boolean ret = false;

            // 只有垂直方向的坐标发生小范围变化才进行有效滑动判断
            if (null != mHandler && null != e1 && null != e2
                && e1.getY() - e2.getY() > -60 && e1.getY() - e2.getY() < 60)
            {
                // 左滑
                if (e1.getX() < e2.getX())
                {
                    mHandler.sendEmptyMessage(MSG_SWITCH_LEFT);
                }
                // 右滑
                else if (e1.getX() > e2.getX())
                {
                    mHandler.sendEmptyMessage(MSG_SWITCH_RIGHT);
                }
                // Any fling inside the vertical band is reported as handled, even one with equal x
                // values that sent no message.
                ret = true;
            }
            return ret;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 获取主菜单
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView; the platform rejects feature
        // requests once content has been added.
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);

        // 获取系统音频管理器
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 设置菜单界面
        setContentView(R.layout.volume_menu);

        // 获取菜单中的所有界面元素
        setupViews();

        // Built after setupViews. The touch listeners installed there read this field only when a
        // touch arrives, so it must be set before the first touch; dispatchTouchEvent checks it
        // for null.
        mSwitchGestureDetector =
            new GestureDetector(new SwitchGestureListener(mHandler));

        // 获取是否显示某一页控制界面
        int defaultPageId = getIntent().getIntExtra(KEY_DEFAULT_PAGE, 0);

        // 设置显示第几页控制界面。从0开始。0表示第一页，1表示第二页...
        mMenuSwitcher.setDisplayedChild(defaultPageId);

        // 添加监听器，获取控制面板高度
        mMenu.getViewTreeObserver()
            .addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {
                // Runs on every layout pass, so the stored size follows the grid's latest
                // measurement rather than a one-time value.
                @Override
                public void onGlobalLayout()
                {
                    mAllVolPanelHeight = mMenu.getMeasuredHeight();
                    mAllVolPanelWidth = mMenu.getMeasuredWidth();
                }
            });

        // 添加监听器，获取设置面板高度
        mSettingPanel.getViewTreeObserver()
            .addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {
                    // Same pattern for the setting panel; hideAllVolumeMenu reads whatever the
                    // latest pass stored.
                    mSettingPanelHeight = mSettingPanel.getMeasuredHeight();
                    mSettingPanelWidth = mSettingPanel.getMeasuredWidth();
                }
            });

        // Refreshes the checkbox and vibrate icon whenever the ringer mode changes, including
        // changes made through the checkbox itself.
        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                updateRingModeUI();
            }
        };

        // Runs last in creation. Because of @AfterPermissionGranted, EasyPermissions calls
        // phoneStorageTask again once both permissions are granted.
        phoneStorageTask();
    }

    @Override
    protected void onStart() {
        // Listens only for ringer mode changes. Registering here and unregistering in onStop keeps
        // the receiver balanced.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(mReceiver,filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Must pair with registerReceiver in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
        super.onStop();
    }

    /**
     * 获取菜单中的所有界面元素
     */
    private void setupViews()
    {
        // 获取控制面板
        mMenu = (GridView) this.findViewById(R.id.volume_menu);

        // 为控制面板设置绑定的适配器
        mMenuAdapter = new VolumeMenuAdapter(this);

        mMenu.setAdapter(mMenuAdapter);

        // Feeds grid touches to the detector and also consumes every ACTION_MOVE, so a horizontal
        // swipe does not scroll the grid. Events the detector does not handle and that are not
        // moves still reach the grid, which is how taps become item clicks.
        mMenu.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.e(TAG,"onTouch1");
                return mSwitchGestureDetector.onTouchEvent(event)
                    || MotionEvent.ACTION_MOVE == event.getAction();
            }
        });

        // 为控制面板设置项目点击事件
        mMenu.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent,
                View view,
                int position,
                long id)
            {
                // The position must be stored before the transition starts, because
                // showVolumeSettingPanel reads it only when the scale step ends.
                mCurChosePosi = position;
                // Only starts the hide chain; the setting panel is filled later by that chain's
                // scale listener.
                changeToSettingMenu();

            }
        });

        mSettingPanel =
            (LinearLayout) findViewById(R.id.volume_setting_panel);
        mAllVolnMenuContainer =
            (LinearLayout) findViewById(R.id.volume_menu_window);

        ImageSwitcher switcher =
            (ImageSwitcher) this.findViewById(R.id.volume_menu_switcher);
        // Same view that setupViews later stores in mMenuSwitcher; it shares the fling listener.
        switcher.setOnTouchListener(mOnTouchListener);

        // 获取静音模式图片
        mVolumeModeImg =
            (CheckBox) this.findViewById(R.id.volume_mode_img);

        // Checking the box asks for silent mode; unchecking restores normal mode only when the
        // current mode is silent. updateRingModeUI calls setChecked, which also fires this
        // listener when the state changes; in that case it re-applies the mode that is already
        // set.
        mVolumeModeImg.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                {
                    // setRingerMode can throw when the app lacks the needed access. The catch
                    // shows a toast and, on N and later, may open the access screen.
                    try {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NotificationManager notificationManager = (NotificationManager) VolumeMenuActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        Toast.makeText(VolumeMenuActivity.this, "需要您赋予权限", Toast.LENGTH_LONG).show();
                        // On N and later, when notification policy access is not granted, the user
                        // is sent to the system screen that grants it. When the manager is null or
                        // access is already held, only the toast is shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (notificationManager == null || notificationManager.isNotificationPolicyAccessGranted()) {
                            } else {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    }
                }
                // Only leaving silent sets normal, so a receiver update to vibrate keeps vibrate.
                else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
                {
                    // Same fallback as the silent branch, used when leaving silent mode fails.
                    try {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NotificationManager notificationManager = (NotificationManager) VolumeMenuActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        Toast.makeText(VolumeMenuActivity.this, "需要您赋予权限", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (notificationManager == null || notificationManager.isNotificationPolicyAccessGranted()) {
                            } else {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        // 获取震动模式图片
        mVibrateModeImg =
            (ImageView) this.findViewById(R.id.vibrate_mode_img);
        // Toggles the ringer vibrate setting: ON or ONLY_SILENT becomes OFF, and OFF becomes ON.
        // Any other value leaves both the setting and the icon unchanged. The icon is set directly
        // here rather than through updateRingModeUI.
        mVibrateModeImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int vibrateSetting =
                    mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

                // 震动开启时关闭震动
                if (vibrateSetting == AudioManager.VIBRATE_SETTING_ON
                    || vibrateSetting == AudioManager.VIBRATE_SETTING_ONLY_SILENT)
                {
                    mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                        AudioManager.VIBRATE_SETTING_OFF);

                    mVibrateModeImg.setBackgroundResource(R.drawable.ic_no_vibrate);

                }

                // 震动关闭时开启震动
                else if (vibrateSetting == AudioManager.VIBRATE_SETTING_OFF)
                {
                    mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                        AudioManager.VIBRATE_SETTING_ON);

                    mVibrateModeImg.setBackgroundResource(R.drawable.ic_vibrate);

                }
            }
        });

        // Shares the fling listener, so swiping across the icon also switches pages.
        mVibrateModeImg.setOnTouchListener(mOnTouchListener);

        // 获取上一页按钮
        mPreviousBtn = (ImageButton) this.findViewById(R.id.menu_panel_pre_btn);
        mPreviousBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the same message as a leftward fling, so the button and the gesture
                // animate the same way.
                mHandler.sendEmptyMessage(MSG_SWITCH_RIGHT);
            }
        });

        // 获取下一页按钮
        mNextBtn = (ImageButton) this.findViewById(R.id.menu_panel_next_btn);
        mNextBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the same message as a rightward fling.
                mHandler.sendEmptyMessage(MSG_SWITCH_LEFT);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.container);

        float height = getResources().getDimension(R.dimen.main_menu_height);

        // The width is the screen width minus 50 pixels and the height comes from the dimension
        // resource. Example: a 1080-pixel-wide display gives a 1030-pixel container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dm.widthPixels - 50, (int)height);

        container.setLayoutParams(lp);

        // Initial sync of the checkbox and vibrate icon; it runs after both views have been looked
        // up.
        updateRingModeUI();

        // Assigned after updateRingModeUI; onCreate calls setDisplayedChild on it right after
        // setupViews returns.
        mMenuSwitcher = (ImageSwitcher) this.findViewById(R.id.volume_menu_switcher);

        // Opens VolumeSettingActivity without an index extra and without finishing this activity,
        // unlike startVolumeSettingActivity.
        findViewById(R.id.ivSettings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(VolumeMenuActivity.this,VolumeSettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Reads the current ringer mode and ringer vibrate setting and reflects them in the UI. The
     * box is checked only in silent mode, so vibrate mode shows it unchecked. A vibrate value
     * other than ON, ONLY_SILENT or OFF leaves the icon as it was.
     */
    private void updateRingModeUI()
    {
        int ringerMode =
                mAudioManager.getRingerMode();
        // 静音模式时选中静音图标
        if (ringerMode == AudioManager.RINGER_MODE_SILENT)
        {
            mVolumeModeImg.setChecked(true);
        }
        else
        {
            mVolumeModeImg.setChecked(false);
        }
        int vibrateSetting =
                mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

        // 震动开启时显示震动图标
        if (vibrateSetting == AudioManager.VIBRATE_SETTING_ON
                || vibrateSetting == AudioManager.VIBRATE_SETTING_ONLY_SILENT)
        {
            mVibrateModeImg.setBackgroundResource(R.drawable.ic_vibrate);
        }

        // 震动关闭时显示无震动图标
        else if (vibrateSetting == AudioManager.VIBRATE_SETTING_OFF)
        {
            mVibrateModeImg.setBackgroundResource(R.drawable.ic_no_vibrate);

        }
    }

    /**
     * 用户选择设置项目，跳转到具体音量调节项目的设置界面
     * @param index 项目的位置
     */
    private void startVolumeSettingActivity(int index)
    {
        // Passes the list position under KEY_VOLUME_LIST_INDEX, then finishes this panel so Back
        // from the next screen does not return here.
        Intent intent = new Intent(this, VolumeSettingActivity.class);
        intent.putExtra(KEY_VOLUME_LIST_INDEX, index);
        startActivity(intent);
        finish();
    }

    /**
     * 分发触摸事件
     * @param event 触摸事件
     */
    public boolean dispatchTouchEvent(MotionEvent event)
    {

        // The normal dispatch runs first. Only when no view consumed the event does the detector
        // get it, which catches flings over empty areas. In that case the detector's result is
        // returned; otherwise false is returned.
        if(!super.dispatchTouchEvent(event))
        {
            Log.i(TAG,"dispatchTouchEvent");

            if (null != mSwitchGestureDetector)
            {
                return mSwitchGestureDetector.onTouchEvent(event);
            }
        }
        return false;
    }

    /**
     * Entry point of the grid-to-setting transition; the hide animation's listeners bring up the
     * setting panel.
     */
    private void changeToSettingMenu() {

        hideAllVolumeMenu();


    }

    /**
     * Reverse transition, used by Back while the setting panel is visible.
     */
    private void changeToAllVolumeMenu() {

        hideVolumeSettingMenu();

    }

    /**
     * Fades the grid container in over 300 ms, then reverses the stored scaleY animation back to
     * full height. When that ends, the setting panel is hidden and showAllVolPanel animates the
     * grid and arrow buttons in. This relies on mScaleYAnimAllMenuPanel having been built by the
     * last hideAllVolumeMenu.
     */
    private void hideVolumeSettingMenu() {


        // Made visible first, because the hide chain's end listener left the container INVISIBLE.
        mAllVolnMenuContainer.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAllMenuContainer = ObjectAnimator.ofFloat(mAllVolnMenuContainer, "alpha", 0, 1).setDuration(300);

        // Kept in a field so onKeyDown can see that it is running.
        mVolSettingMenuHideAniSet = new AnimatorSet();
        mVolSettingMenuHideAniSet.playSequentially(alphaAllMenuContainer);

        alphaAllMenuContainer.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator anim)
            {
                // reverse plays the scale from its end value back to 1, restoring the container
                // height.
                mScaleYAnimAllMenuPanel.reverse();
                mScaleYAnimAllMenuPanel.addListener(new AnimatorListenerAdapter()
                {
                    public void onAnimationEnd(Animator anim)
                    {
                        // INVISIBLE keeps the panel in layout. Its visibility is what onKeyDown
                        // tests to choose between returning to the grid and finishing.
                        mSettingPanel.setVisibility(View.INVISIBLE);
                        showAllVolPanel();
                    }
                });
            }
        });

        mVolSettingMenuHideAniSet.start();




    }

    /**
     * Shows the setting panel and fills it for mCurChosePosi with the item's icon, its summary
     * text and a VolumeBar whose range and value come from the item's stream. If the index is past
     * the list end, only the visibility and alpha change.
     */
    private void showVolumeSettingPanel()
    {
        // 获取设置面板
        LinearLayout settingPanel =
            (LinearLayout) findViewById(R.id.volume_setting_panel);
        settingPanel.setVisibility(View.VISIBLE);
        // Alpha is forced to 1 so the panel is fully shown regardless of any earlier alpha value.
        settingPanel.setAlpha(1.0f);

        // 读取该项目的索引值
        int index = mCurChosePosi;

        EasyVolumeApplication app =
            (EasyVolumeApplication) getApplication();

        ArrayList<VolumeItemInfo> list = app.getList();
        if (index < list.size())
        {
            // 从列表中获取项目信息
            VolumeItemInfo item = app.getList().get(index);

            // 设置该项目的界面
            ImageButton iv =
                (ImageButton) mSettingPanel.findViewById(R.id.volume_setting_image);
            iv.setImageResource(item.mIconResId);
            iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the icon acts as Back and passes a null event; the Back branch of
                    // onKeyDown never reads the event.
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            });

            //音量大小
            TextView tv =
                (TextView) mSettingPanel.findViewById(R.id.volume_setting_text);
            tv.setText(getString(item.mSummaryId));

            // 设置音量
            VolumeBar volumeBar =
                (VolumeBar) mSettingPanel.findViewById(R.id.volume_setting_progress_bar);
            // The bar mirrors the stream. Example: a maximum of 7 and a current level of 3 give a
            // bar with max 7 and progress 3.
            int volumeMax = mAudioManager.getStreamMaxVolume(item.mVolumeType);
            volumeBar.setMax(volumeMax);
            volumeBar.setProgress(mAudioManager.getStreamVolume(item.mVolumeType));
            // Bar changes come back to onProgressIncrease and onProgressDecrease, which write the
            // stream volume.
            volumeBar.setOnProgressChangedListener(this);

        }

    }
    /**
     * Fades the grid in over 150 ms, then slides the previous button right and the next button
     * left by their own widths, undoing the offsets from hideAllVolumeMenu. Start positions are
     * read from the buttons' current x at call time.
     */
    private void showAllVolPanel() {

        ObjectAnimator alphaAnim;
        ObjectAnimator xAnimBtn1;
        ObjectAnimator xAnimBtn2;

        alphaAnim = ObjectAnimator.ofFloat(mMenu, "alpha", 0, 1).setDuration(150);
        xAnimBtn1 = ObjectAnimator.ofFloat(mPreviousBtn, "x", mPreviousBtn.getX(), mPreviousBtn.getX() + mPreviousBtn.getWidth()).setDuration(150);
        xAnimBtn1.setStartDelay(0);
        xAnimBtn1.setRepeatCount(0);
        xAnimBtn1.setRepeatMode(ValueAnimator.REVERSE);
        xAnimBtn2 = ObjectAnimator.ofFloat(mNextBtn, "x", mNextBtn.getX(), mNextBtn.getX() - mNextBtn.getWidth()).setDuration(150);
        xAnimBtn2.setStartDelay(0);
        xAnimBtn2.setRepeatCount(0);

        AnimatorSet set = new AnimatorSet();

        // Together these calls order the animations: the fade runs first, then both button slides
        // run in parallel.
        set.playSequentially(alphaAnim,xAnimBtn1);
        set.playTogether(xAnimBtn1,xAnimBtn2);

        set.start();
    }
    /**
     * Scale animation of the grid container. hideAllVolumeMenu and animToFinish rebuild it, and
     * hideVolumeSettingMenu reverses it.
     */
    ObjectAnimator mScaleYAnimAllMenuPanel = null;
    /**
     * Hide chain. Both buttons slide outward together by their widths, then the grid fades out
     * over 150 ms. Next, the container scales from 1 to the ratio of panel height to grid height,
     * and finally the container fades out over 200 ms. The scale step's end shows the setting
     * panel, and the set's end hides the container.
     */
    private void hideAllVolumeMenu() {
        ObjectAnimator alphaAnim;
        ObjectAnimator xAnimBtn1;
        ObjectAnimator xAnimBtn2;

        alphaAnim = ObjectAnimator.ofFloat(mMenu, "alpha", 1, 0).setDuration(150);
        xAnimBtn1 = ObjectAnimator.ofFloat(mPreviousBtn, "x", mPreviousBtn.getX(), mPreviousBtn.getX() - mPreviousBtn.getWidth()).setDuration(150);
        xAnimBtn1.setStartDelay(0);
        xAnimBtn1.setRepeatCount(0);
        xAnimBtn1.setRepeatMode(ValueAnimator.REVERSE);
        xAnimBtn2 = ObjectAnimator.ofFloat(mNextBtn, "x", mNextBtn.getX(), mNextBtn.getX() + mNextBtn.getWidth()).setDuration(150);
        xAnimBtn2.setStartDelay(0);
        xAnimBtn2.setRepeatCount(0);
        // The clone copies the 1-to-0 fade, which is then retargeted to the container with a
        // slower decelerating curve.
        ObjectAnimator alphaAnim1 = alphaAnim.clone();
        alphaAnim1.setInterpolator(new DecelerateInterpolator(2f));
        alphaAnim1.setDuration(200);
        alphaAnim1.setTarget(mAllVolnMenuContainer);
        // Example: a 300-pixel setting panel and a 600-pixel grid give a scale target of 0.5, so
        // the container shrinks to the panel's height.
        mScaleYAnimAllMenuPanel = ObjectAnimator.ofFloat(mAllVolnMenuContainer, "scaleY", 1, mSettingPanelHeight / mAllVolPanelHeight).setDuration(150);
        mScaleYAnimAllMenuPanel.setRepeatMode(ValueAnimator.REVERSE);

        mAllVolumeMenuHideAniSet = new AnimatorSet();

        mAllVolumeMenuHideAniSet.playSequentially(xAnimBtn1,alphaAnim,mScaleYAnimAllMenuPanel,alphaAnim1);
        // With the sequence above, the two button slides run together at the start, before the
        // grid fade.
        mAllVolumeMenuHideAniSet.playTogether(xAnimBtn1,xAnimBtn2);

        mAllVolumeMenuHideAniSet.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator anim) {

                mAllVolnMenuContainer.setVisibility(View.INVISIBLE);

            }
        });

        // Listening on the scale step, not the whole set, lets the setting panel appear while the
        // final container fade is still running.
        mScaleYAnimAllMenuPanel.addListener(new AnimatorListenerAdapter()
            {
                public void onAnimationEnd(Animator anim)
                {
                    showVolumeSettingPanel();
                }
            });

        mAllVolumeMenuHideAniSet.start();

    }
    /**
     * Same chain as hideAllVolumeMenu, except that the container shrinks to 0.01 and the end of
     * the scale step finishes the activity instead of showing the setting panel. It also replaces
     * mScaleYAnimAllMenuPanel.
     */
    private void animToFinish() {
        ObjectAnimator alphaAnim;
        ObjectAnimator xAnimBtn1;
        ObjectAnimator xAnimBtn2;

        alphaAnim = ObjectAnimator.ofFloat(mMenu, "alpha", 1, 0).setDuration(150);
        xAnimBtn1 = ObjectAnimator.ofFloat(mPreviousBtn, "x", mPreviousBtn.getX(), mPreviousBtn.getX() - mPreviousBtn.getWidth()).setDuration(150);
        xAnimBtn1.setStartDelay(0);
        xAnimBtn1.setRepeatCount(0);
        xAnimBtn1.setRepeatMode(ValueAnimator.REVERSE);
        xAnimBtn2 = ObjectAnimator.ofFloat(mNextBtn, "x", mNextBtn.getX(), mNextBtn.getX() + mNextBtn.getWidth()).setDuration(150);
        xAnimBtn2.setStartDelay(0);
        xAnimBtn2.setRepeatCount(0);
        ObjectAnimator alphaAnim1 = alphaAnim.clone();
        alphaAnim1.setInterpolator(new DecelerateInterpolator(2f));
        alphaAnim1.setDuration(200);
        alphaAnim1.setTarget(mAllVolnMenuContainer);
        mScaleYAnimAllMenuPanel = ObjectAnimator.ofFloat(mAllVolnMenuContainer, "scaleY", 1, 0.01f).setDuration(150);
        mScaleYAnimAllMenuPanel.setRepeatMode(ValueAnimator.REVERSE);

        mAllVolumeMenuHideAniSet = new AnimatorSet();

        mAllVolumeMenuHideAniSet.playSequentially(xAnimBtn1,alphaAnim,mScaleYAnimAllMenuPanel,alphaAnim1);
        mAllVolumeMenuHideAniSet.playTogether(xAnimBtn1,xAnimBtn2);

        mAllVolumeMenuHideAniSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator anim) {
                mAllVolnMenuContainer.setVisibility(View.INVISIBLE);
            }
        });

        mScaleYAnimAllMenuPanel.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationEnd(Animator anim)
            {
                // Runs at the end of the scale step, before the last container fade in the set has
                // finished.
                finish();
            }
        });

        mAllVolumeMenuHideAniSet.start();

    }

    /**
     * Back is ignored during either transition; otherwise it returns from the setting panel, or
     * animates out and finishes. The volume keys step the bar only while the setting panel is
     * visible. All three keys return true, so the system does not handle them while this screen is
     * shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;
        // Looked up on every key press, though only the volume key branches use it.
        VolumeBar bar = (VolumeBar) mSettingPanel.findViewById(R.id.volume_setting_progress_bar);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Breaking here leaves ret true, so Back is consumed and does nothing while a
                // transition runs.
                if (null != mVolSettingMenuHideAniSet && mVolSettingMenuHideAniSet.isRunning()) {
                    break;
                }
                if (null != mAllVolumeMenuHideAniSet && mAllVolumeMenuHideAniSet.isRunning()) {
                    break;
                }

                if (mSettingPanel.getVisibility() == View.VISIBLE) {
                    changeToAllVolumeMenu();
                } else {
                    // Reached when the setting panel is not visible, which is the grid screen.
                    animToFinish();
                }

                break;


            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mSettingPanel.getVisibility() == View.VISIBLE) {
                    bar.increase();
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mSettingPanel.getVisibility() == View.VISIBLE) {
                    bar.decrease();
                }
                break;
            default: {
                // Other keys get the platform's default handling and its result.
                ret = super.onKeyDown(keyCode, event);
            }
        }
        return ret;
    }

    /**
     * 监听音量变化
     * @param progress 变化后的音量大小
     */
    public void onProgressDecrease(int progress)
    {
        // STREAM_ALARM is used only when mCurChosePosi is past the list end. The bar's absolute
        // value is written to the stream, and FLAG_PLAY_SOUND plays a feedback tone.
        int type = AudioManager.STREAM_ALARM;

        EasyVolumeApplication app =
            (EasyVolumeApplication) getApplication();
        ArrayList<VolumeItemInfo> list = app.getList();

        if (mCurChosePosi < list.size())
        {
            VolumeItemInfo item = app.getList().get(mCurChosePosi);
            type = item.mVolumeType;
        }

        mAudioManager.setStreamVolume(type,
            progress,
            AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onProgressIncrease(int progress) {
        // Same lookup and write as onProgressDecrease; both directions set the absolute level.
        int type = AudioManager.STREAM_ALARM;

        EasyVolumeApplication app =
                (EasyVolumeApplication) getApplication();
        ArrayList<VolumeItemInfo> list = app.getList();

        if (mCurChosePosi < list.size())
        {
            VolumeItemInfo item = app.getList().get(mCurChosePosi);
            type = item.mVolumeType;
        }

        mAudioManager.setStreamVolume(type,
                progress,
                AudioManager.FLAG_PLAY_SOUND);
    }

    private static final int RC_PHONE_STORAGE_PERM = 123;

    /**
     * Called from onCreate, and again by EasyPermissions once both permissions are granted. When
     * both are already held it does nothing.
     */
    @AfterPermissionGranted(RC_PHONE_STORAGE_PERM)
    public void phoneStorageTask() {
        // This asks for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE, the same pair
        // hasPhoneStoragePermission checks.
        if (!hasPhoneStoragePermission()) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.prompt_phone_storage_permission),
                    RC_PHONE_STORAGE_PERM, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public boolean hasPhoneStoragePermission()

    {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls the annotated method for a matching
        // request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // 控制面板的适配器
    private class VolumeMenuAdapter extends BaseAdapter
    {
        /**
         * Shadows the activity's TAG inside this adapter.
         */
        private static final String TAG =
            "VolumeMenuActivity->VolumeMenuAdapter";

        // 系统列表
        public ArrayList<VolumeItemInfo> mList = null;

        // 布局加载器
        private LayoutInflater mInflater = null;

        /**
         * 构造函数
         *
         * @param context
         *            上下文
         */
        public VolumeMenuAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);

            // 读取应用的系统列表
            EasyVolumeApplication app =
                (EasyVolumeApplication) getApplication();
            // ArrayList.clone makes a shallow copy, so later additions or removals in the
            // application list do not change the grid, but the item objects are shared.
            mList = (ArrayList<VolumeItemInfo>) app.getList()
                .clone();

        }

        /**
         * The grid shows exactly as many cells as the snapshot holds.
         */
        public int getCount()
        {
            return mList.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every position; the click handler uses
         * only the position.
         */
        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Inflates the item layout once per recycled view and caches its icon and text in a
         * ViewHolder tag; reused views skip the lookups. The icon's tag is updated to the current
         * position on both paths.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            if (convertView == null)
            {
                convertView =
                    mInflater.inflate(R.layout.volume_menu_item, null);

                holder = new ViewHolder();
                holder.icon =
                    (ImageView) convertView.findViewById(R.id.volume_menu_item_image);

                // 设置Tag
                holder.icon.setTag(position);

                holder.text =
                    (TextView) convertView.findViewById(R.id.volume_menu_item_text);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();

                // 更新Tag
                holder.icon.setTag(position);
            }

            // The size check guards the lookup, so a position past the snapshot keeps the recycled
            // content.
            if (position < mList.size())
            {
                holder.icon.setImageResource(mList.get(position).mIconResId);
                holder.text.setText(mList.get(position).mTitleId);
            }

            return convertView;
        }

        // 每个项目的相关信息，包括图标和文本
        class ViewHolder
        {
            ImageView icon; // 图标

            TextView text; // 文本
        }
    }
}
