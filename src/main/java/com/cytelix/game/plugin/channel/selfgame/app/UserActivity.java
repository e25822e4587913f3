/*
 * Hosts a sliding user-center panel whose pages are the children of one container, switched by
 * show() with a page index that is also the child index. Listeners wired in viewInit() either
 * switch pages or call the presenter or HttpClient, whose Consumer callbacks then update the
 * views. List pages load lazily the first time they are shown, then reload on swipe-to-refresh and
 * page onward when scrolling stops at the last item. For order history and support chat, the
 * presenter only reports success, and the parsed response is read back from JacksonManager. The
 * entry and exit slide animations share the mAnimating flag, so finish() cannot start while one of
 * them is running.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.animation.Animator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytelix.game.AAEEGame;
import com.cytelix.game.Constants;
import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.compat.KeyBoardCompat;
import com.cytelix.game.compat.ResourceCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.squareup.picasso.Picasso;
import com.cytelix.game.plugin.channel.selfgame.AAEESelfGameAuthClientImpl;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.component.user.PlatfromCoinManager;
import com.cytelix.game.plugin.channel.selfgame.component.user.UserConstract;
import com.cytelix.game.plugin.channel.selfgame.component.user.UserPresenter;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonDiscount;
import com.cytelix.game.plugin.channel.selfgame.json.JsonGift;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrderList;
import com.cytelix.game.plugin.channel.selfgame.util.StringUtils;
import com.cytelix.game.plugin.channel.selfgame.viewholder.CardInfoHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.ClientHeaderHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.ClientHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.EmptyHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.FooterItemHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.OrderInfoHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.PictureHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.TextHolder;
import com.cytelix.game.plugin.channel.selfgame.widget.GameCenterLayout;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.preference.Preferences;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.util.BGUIHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Implements the View side of UserConstract: showLoading, hideLoading and showToast are the View
 * callbacks available to the presenter that createPresenter() builds and getPresenter() returns.
 */
public class UserActivity extends PresenterActivity<UserConstract.Presenter> implements UserConstract.View {

    /**
     * Each page constant is also the position of that page's child in mPageContainer, because
     * show() makes visible only the child whose index equals its argument. Reordering the layout's
     * page children therefore means renumbering these values.
     */
    final private static int USER_CENTER_PAGE = 0, RESET_PAWD_PAGE = 1,BIND_MOBILE_PAGE = 2,
            REAL_NAME_PAGE = 3;

    /**
     * Every page from 4 to 9 has its content loaded by show() the first time it is displayed.
     * Pages 0 to 3 only change visibility.
     */
    final private static int RECHARGE_HISTORY_PAGE = 4, CONNECT_US_PAGE = 5, GIFT_PAGE = 6
            ,CARD_PAGE = 7,MSG_PAGE =8, PLATFROMCOIN_PAGE = 9;

    /**
     * The panel that the entry and exit animators slide in and out. finish() falls back to closing
     * at once when this is still null.
     */
    GameCenterLayout mContainer;
    TextView mTvUserName;
    EditText mPlayerInput;

    RadioGroup mRadioGroup;
    FrameLayout mPageContainer;
    ViewGroup mBtnOpenRealName,mBtnOpenBindMobile;
    InputLayout mMobile,mMobileCode,mRealName,mRealNameCard, mEdtNewPassword1, mEdtNewPassword, mEdtOldPassword;
    TextView mTvSdkVersion;
    View mBtnOpenDebug,mCloseWindow;

    //兑换记录页面
    SwipeRefreshLayout mPayHistoryRefreshLayout;
    RecyclerView mPayHistoryRecyclerView;

    SwipeRefreshLayout mCardRefreshLayout;
    RecyclerView mCardRecyclerView;

    //在线客服
    SwipeRefreshLayout mClientRefreshLayout;
    RecyclerView mClientRecyclerView;
    /**
     * Chat list model. Once loadConnectUs has run, index 0 holds mClientHeader, and addFirstAll
     * inserts each fetched page right after it.
     */
    ClientItems mClientItems = new ClientItems();
    MultiTypeAdapter mClientAdapter = new MultiTypeAdapter();
    /**
     * mIsLoadingClient keeps a refresh or another load-more from starting while a load-more is
     * pending. Once mIsLoadClientAll is true, the scroll listener stops requesting further pages.
     */
    private boolean mIsLoadingClient, mIsLoadClientAll;
    /**
     * mClientPage is the next chat page to request. mCount counts taps on the version text toward
     * debug mode; nothing shown here resets it, so taps add up for as long as the activity lives.
     */
    private int mClientPage = 1, mCount;
    /**
     * Single header instance, so refreshClientList can clear the list and put the same object back
     * at index 0.
     */
    private HeaderItem mClientHeader = new HeaderItem();

    SwipeRefreshLayout mGiftRefreshLayout;
    RecyclerView mGiftRecyclerView;

    SwipeRefreshLayout mMessageRefreshLayout;
    RecyclerView mMessageRecyclerView;

    @Override
    protected UserConstract.Presenter createPresenter() {
        return new UserPresenter();
    }

    /**
     * Built on the first showLoading call and reused afterwards, so later calls only change its
     * title.
     */
    private AlertLoading mDialog;
    /**
     * True while the entry or exit slide runs. finish() returns immediately while it is set.
     */
    private boolean mAnimating = false;
    /**
     * Bound only in portrait, so it stays null in landscape; onDestroy checks for that before
     * unbinding.
     */
    private KeyBoardCompat mKeyboard;
    private String rimUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup errors are printed and ignored so the panel still opens. ADJUST_NOTHING
        // keeps the window from resizing for the soft keyboard, and in portrait the keyboard
        // listener below resizes the content frame itself.
        try{
            that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            try{
                // Orientation follows the host game activity from Constants.getActivity(). The
                // same check chooses between the portrait and landscape layouts below, so the two
                // stay consistent.
                that.setRequestedOrientation(ResourcesCompat.isPortrait(Constants.getActivity()) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // viewInit() must run right after setContentView, because everything below reads the view
        // fields it fills in.
        setContentView(BGUIHelper.layoutID(ResourcesCompat.isPortrait(Constants.getActivity()) ? "aaee_user_center" : "aaee_user_center_land"));
        viewInit();
        if(ResourcesCompat.isPortrait(Constants.getActivity())){
            // When the frame currently has a fixed height smaller than the reported height, it
            // goes back to MATCH_PARENT; in every other case it takes the reported height. For
            // example, a frame at MATCH_PARENT given 1200 becomes 1200 high. A later report of
            // 1800 exceeds that 1200, so it returns to MATCH_PARENT, while a report of 900 shrinks
            // it to 900.
            mKeyboard = KeyBoardCompat.bind(that, new KeyBoardCompat.KeyboardListener() {
                @Override
                public void onHeightChanged(int height) {
                    FrameLayout layout = that.findViewById(android.R.id.content);
                    if(layout.getLayoutParams().height < height && layout.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT){
                        layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layout.requestLayout();
                    }else{
                        layout.getLayoutParams().height = height;
                        layout.requestLayout();
                    }
                }
            });
        }
        // A debug mode switched on earlier, by tapping the version text, persists in system
        // preferences, so the debug button shows again on every later open.
        if(Preferences.system().getBoolean(false, "debugMode")){
            mBtnOpenDebug.setVisibility(View.VISIBLE);
        }

        // The close view stays unclickable, and mAnimating stays true, until the entry
        // animation ends. This keeps finish() from starting the exit slide on top of the entry.
        mCloseWindow.setClickable(false);
        mAnimating = true;
        mContainer.setVisibility(View.INVISIBLE);
        // post() defers the slide until after onCreate returns. The container stays INVISIBLE
        // until the start listener runs, so it is not seen in its final position before it slides
        // in.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                // Portrait slides up from the bottom and landscape slides in from the left, both
                // over 200 ms. finish() uses the matching out-animations.
                LambdaAnimator.with( ResourcesCompat.isPortrait(getActivity()) ? AnimatorCreator.createBottomInAnim(mContainer) : AnimatorCreator.createLeftInAnim(mContainer))
                        .setDuration(200)
                        .addStartListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                mContainer.setVisibility(View.VISIBLE);
                            }
                        })
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                // Visibility is set again in case the start listener did not run.
                                // Clearing mAnimating is what lets finish() work from here on.
                                mContainer.setVisibility(View.VISIBLE);
                                mAnimating = false;
                                mCloseWindow.setClickable(true);
                            }
                        })
                        .start();
            }
        });
        // Fixed version text. viewInit() also makes this view the tap target that turns on debug
        // mode.
        mTvSdkVersion.setText("1.0.0");
        // Checking the home tab fires its checked listener, which shows USER_CENTER_PAGE, unless
        // that tab was already checked. The user name comes from UserConfig.
        resetUserInfo();
    }

    /**
     * Looks up every view by name through BGUIHelper.ID and wires all click and tab listeners.
     * Several listeners read the InputLayout fields, so those fields must be assigned before any
     * click can arrive.
     */
    private void viewInit(){
        mContainer = findViewById(BGUIHelper.ID("ll_container_user_center"));
        mRadioGroup = findViewById(BGUIHelper.ID("user_center_tabview"));
        mPageContainer = findViewById(BGUIHelper.ID("userCenterPageContainer"));
        mTvUserName = findViewById(BGUIHelper.ID("tvUserName"));

        // 兑换记录页面
        mPayHistoryRefreshLayout = findViewById(BGUIHelper.ID("payHistorySwipeRefreshLayout"));
        mPayHistoryRecyclerView = findViewById(BGUIHelper.ID("payHistoryRecyclerView"));

        // 卡券
        mCardRefreshLayout = findViewById(BGUIHelper.ID("cardSwipeRefreshLayout"));
        mCardRecyclerView = findViewById(BGUIHelper.ID("cardRecyclerView"));

        mClientRecyclerView = findViewById(BGUIHelper.ID("clientRecyclerView"));
        mClientRefreshLayout = findViewById(BGUIHelper.ID("clientRefreshLayout"));

        mGiftRefreshLayout = findViewById(BGUIHelper.ID("giftSwipeRefreshLayout"));
        mGiftRecyclerView = findViewById(BGUIHelper.ID("giftRecyclerView"));

        //消息
        mMessageRefreshLayout = findViewById(BGUIHelper.ID("msgSwipeRefreshLayout"));
        mMessageRecyclerView = findViewById(BGUIHelper.ID("msgRecyclerView"));

        mPlayerInput = findViewById(BGUIHelper.ID("playerInput"));

        //绑定账户
        mMobile =  findViewById(BGUIHelper.ID("userMobileNumber"));
        mMobileCode = findViewById(BGUIHelper.ID("userMobileNumberCode"));

        mRealName = findViewById(BGUIHelper.ID("edtRealName"));
        mRealNameCard = findViewById(BGUIHelper.ID("edtRealNameCard"));

        mEdtNewPassword1 = findViewById(BGUIHelper.ID("edtNewPassword1"));
        mEdtNewPassword = findViewById(BGUIHelper.ID("edtNewPassword"));
        mEdtOldPassword = findViewById(BGUIHelper.ID("edtOldPassword"));

        mBtnOpenRealName = findViewById(BGUIHelper.ID("btnOpenRealName"));
        mBtnOpenBindMobile = findViewById(BGUIHelper.ID("btnOpenBindMobile"));

        mTvSdkVersion = findViewById(BGUIHelper.ID("tvSdkVersion"));

        mBtnOpenDebug = findViewById(BGUIHelper.ID("btnOpenDebug"));
        mCloseWindow = findViewById(BGUIHelper.ID("v_close_user_center"));

        //绑定账户
        //获取验证码
        (findViewById(BGUIHelper.ID("userMobileNumberCode"))).setOnClickListener(v -> getPresenter().getBindMobileCode(mMobile.editText().getText().toString(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if(aBoolean){
                    showToast("验证码发送成功");
                    startTimer(60 * 1000, 1000, new MobileCodeTimerEvent(UserActivity.this));
                    mMobileCode.textView().setEnabled(false);
                }else{
                    showToast("验证码发送失败");
                }
            }
        }));
        //重置密码
        (findViewById(BGUIHelper.ID("btnResetPassword"))).setOnClickListener(v -> {
            // Old, new and confirmation passwords are passed untrimmed, and any checks on them are
            // left to the presenter. Success only shows a toast; this handler neither changes page
            // nor logs out.
            getPresenter().resetPassword(mEdtOldPassword.editText().getText().toString(),
                    mEdtNewPassword.editText().getText().toString(),
                    mEdtNewPassword1.editText().getText().toString(), new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if(aBoolean){
                                ToastCompat.longShow("修改成功， 请重新登录");
                            }
                        }
                    });
        });
        //注销账号
        (findViewById(BGUIHelper.ID("btnCancelaccount"))).setOnClickListener(v -> {
        });
        //开始绑定
        (findViewById(BGUIHelper.ID("startBindMobile"))).setOnClickListener(v -> {
            // Sends the typed number together with the code from the code field. A success only
            // shows a toast, and refusal feedback is left to the presenter.
            getPresenter().bindMobile(mMobile.editText().getText().toString(),
                    mMobileCode.editText().getText().toString(),
                    new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if(aBoolean){
                                showToast("绑定成功");
                            }
                        }
                    });
        });
        //实名认证
        (findViewById(BGUIHelper.ID("btnBindRealName"))).setOnClickListener(v -> {
            // The name is trimmed but the ID-card number is sent exactly as typed.
            getPresenter().realName(mRealName.editText().getText().toString().trim(), mRealNameCard.editText().getText().toString(), new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if(aBoolean){
                        showToast("认证成功");
                    }
                }
            });
        });

        //发送消息
        (findViewById(BGUIHelper.ID("btnSendText"))).setOnClickListener(v -> {
            // Sends the trimmed input with the stored token. On success it appends a local message
            // with from 1 and type 1, which the class linker renders with TextBinder, then scrolls
            // to it. The text is read from the field again inside the callback, and the field is
            // not cleared.
            getPresenter().sendMessage(mPlayerInput.getText().toString().trim(), UserConfig.getToken(), new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean){
                        mClientItems.add(new JsonClient.Message().setContent(mPlayerInput.getText().toString().trim()).setType(1).setFrom(1));
                        mClientRecyclerView.getAdapter().notifyDataSetChanged();
                        mClientRecyclerView.scrollToPosition(mClientItems.size() - 1);
                    }
                }
            });

        });

        //关闭窗口
        (findViewById(BGUIHelper.ID("v_close_user_center"))).setOnClickListener(v -> {
            // The view is made unclickable first so that repeated taps cannot start a second exit.
            v.setClickable(false);
            finish();
        });

        //退出登录
        (findViewById(BGUIHelper.ID("btnOpenExitLogin"))).setOnClickListener(v -> {
            // The positive button casts AAEEGame.authClient, so it requires the active auth client
            // to be the self-game implementation. The negative button has an empty handler.
            new AlertApple().setTitle("退出登录")
                    .setAlpha(0.5f)
                    .setContent("是否要退出当前账号?")
                    .setPositiveButton("确定",new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                            ((AAEESelfGameAuthClientImpl)AAEEGame.authClient).logout();
                        }
                    })
                    .setNegativeButton("取消",new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {

                        }
                    })
                    .show(getActivity(), "game_activity_user_center_logout_dialog_fragment");
        });

        //重置密码
        (findViewById(BGUIHelper.ID("btnOpenResetPassword"))).setOnClickListener(v -> show(RESET_PAWD_PAGE));

        //连续点击版本号进入调试模式
        (findViewById(BGUIHelper.ID("tvSdkVersion"))).setOnClickListener(v -> {
            // Once debug mode is on, taps do nothing. Otherwise, taps 10 to 14 show how many
            // remain as 15 minus mCount; for example, the 12th tap reports 3. The 15th tap stores
            // the flag and shows the debug button.
            if(Preferences.system().getBoolean(false, "debugMode")){
                return;
            }

            mCount++;
            if(mCount >= 15){
                ToastCompat.shortShow("调试模式已经打开");
                Preferences.system().setBoolean(true, "debugMode");
                mBtnOpenDebug.setVisibility(View.VISIBLE);
            }else if(mCount >= 10){
                ToastCompat.shortShow("只需要再执行"+(15 - mCount)+"步操作即可进入调试模式");
            }
        });

        //进入调试模式
        (findViewById(BGUIHelper.ID("btnOpenDebug"))).setOnClickListener(v -> {
            try{
                // DebugActivity is started through Dctivity.dynamicIntent, and any launch error is
                // printed instead of propagating.
                startActivity(Dctivity.dynamicIntent(that,DebugActivity.class));
            }catch (Throwable e){
                e.printStackTrace();
            }
        });

        //绑定手机
        (findViewById(BGUIHelper.ID("btnOpenBindMobile"))).setOnClickListener(v -> {
            // The bind page opens only while UserConfig holds no mobile number. Otherwise a toast
            // says one is already bound.
            if(TextUtils.isEmpty(UserConfig.getMobile())){
                show(BIND_MOBILE_PAGE);
            }else{
                ToastCompat.shortShow("您已绑定过手机号");
            }
        });

        //实名制
        (findViewById(BGUIHelper.ID("btnOpenRealName"))).setOnClickListener(v -> {
            // The real-name page opens only while no ID card is stored, mirroring the mobile check
            // above.
            if(TextUtils.isEmpty(UserConfig.getIdentityCard())){
                show(REAL_NAME_PAGE);
            }else{
                ToastCompat.shortShow("您已完成实名认证");
            }

        });

        //发送图片
        (findViewById(BGUIHelper.ID("sendPicture"))).setOnClickListener(v -> {
            // Picks an image from external storage through Rctivity, which delivers the result to
            // a callback. Only an OK result carrying data goes on to sendPicture with the resolved
            // path; a cancelled pick or an error does nothing.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
                        @Override
                        public void accept(Rctivity.ActivityResult rsp) {
                            if(rsp != null && rsp.isOk()){
                                Intent data = rsp.getData();
                                if(data != null){
                                    sendPicture(getPath(data.getData()));
                                }
                            }
                        }
                    }

                    ,new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    })
                    .startActivityForResult(that, intent, 28673);
        });

        //兑换记录
        (findViewById(BGUIHelper.ID("btnOpenPayHistory"))).setOnClickListener(v -> show(RECHARGE_HISTORY_PAGE));

        //平台币兑换
        (findViewById(BGUIHelper.ID("ll_platfrom_coin"))).setOnClickListener(v -> show(PLATFROMCOIN_PAGE));
        // 返回
        (findViewById(BGUIHelper.ID("btnBackToHome"))).setOnClickListener(v -> show(USER_CENTER_PAGE));
        (findViewById(BGUIHelper.ID("btnBackToHome1"))).setOnClickListener(v -> show(USER_CENTER_PAGE));
        (findViewById(BGUIHelper.ID("btnBackToHome2"))).setOnClickListener(v -> show(USER_CENTER_PAGE));
        (findViewById(BGUIHelper.ID("btnBackToHome3"))).setOnClickListener(v -> show(USER_CENTER_PAGE));
        (findViewById(BGUIHelper.ID("btnBackToHomeInCard"))).setOnClickListener(v -> show(USER_CENTER_PAGE));
        (findViewById(BGUIHelper.ID("btnBackToHomeInGift"))).setOnClickListener(v -> show(USER_CENTER_PAGE));
        (findViewById(BGUIHelper.ID("btnBackToHomeInMsg"))).setOnClickListener(v -> show(USER_CENTER_PAGE));
        (findViewById(BGUIHelper.ID("btnBackToHomeInPlatfromCoin"))).setOnClickListener(v -> show(USER_CENTER_PAGE));

        ((RadioButton)findViewById(BGUIHelper.ID("user_center_tabitem_home"))).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                show(USER_CENTER_PAGE);
            }
        });
        ((RadioButton)findViewById(BGUIHelper.ID("user_center_tabitem_client"))).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                try{
                    // Opening the support tab writes firstStartGame as false and invalidates the
                    // button to redraw it; a failure there is printed and does not block the page
                    // switch.
                    Preferences.system().setBoolean(false, "firstStartGame");
                    buttonView.invalidate();
                }catch (Throwable e){
                    e.printStackTrace();
                }
                show(CONNECT_US_PAGE);
            }
        });
        ((RadioButton)findViewById(BGUIHelper.ID("user_center_tabitem_gift"))).setOnCheckedChangeListener((buttonView, isChecked) ->{
            if (isChecked){
                show(GIFT_PAGE);
            }
        });

        ((RadioButton)findViewById(BGUIHelper.ID("user_center_tabitem_card"))).setOnCheckedChangeListener((buttonView, isChecked) ->{
            if (isChecked){
                show(CARD_PAGE);
            }
        });

        ((RadioButton)findViewById(BGUIHelper.ID("user_center_tabitem_message"))).setOnCheckedChangeListener((buttonView, isChecked) ->{
            if (isChecked){
                show(MSG_PAGE);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The keyboard binding exists only in portrait, and unbind errors are printed so that
        // destruction still completes.
        super.onDestroy();
        try{
            if(mKeyboard != null){
                mKeyboard.unbind();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    @Override
    public void finish() {
        // Ignores a call while an animation runs, including one made during the entry slide. It
        // hides the keyboard, plays the exit slide and only closes in the end listener.
        if(mAnimating){
            return;
        }

        KeyBoardCompat.hideInput(getActivity());
        mAnimating = true;
        // Without the container, the activity closes at once and mAnimating stays true, so any
        // further finish() calls on this object return early.
        if(mContainer != null){
            LambdaAnimator.with( ResourcesCompat.isPortrait(getActivity()) ? AnimatorCreator.createBottomOutAnim(mContainer) : AnimatorCreator.createLeftOutAnim(mContainer))
                    .setDuration(200)
                    .addEndListener(new LambdaAnimator.Listener() {
                        @Override
                        public void listen(Animator animator) {
                            // The flag is cleared before that.finish() is called.
                            mAnimating = false;
                            that.finish();
                        }
                    })
                    .start();
        }else{
            that.finish();
        }

    }

    @Override
    public void showLoading(String msg) {
        try{
            // The first call builds a dialog that cannot be dismissed by back or by an outside
            // touch. Later calls reuse it and only change the title before showing it again under
            // the same tag.
            if(mDialog == null){
                mDialog = (AlertLoading) (new AlertLoading().setTitle(msg).setAlpha(0.5f).setBackPressable(false).setCanceledOnTouchOutside(false));
            }
            mDialog.setTitle(msg);
            mDialog.show(that,"user_activity_loading_dialog");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        try{
            if(mDialog != null){
                mDialog.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message falls back to a generic "unknown error" text, so failures
        // reported without text still give the player feedback.
        ToastCompat.longShow(TextUtils.isEmpty(msg) ? "未知的错误" : msg);
    }

    public void resetUserInfo(){
        // Checking the home tab brings back the main page through its listener, and the name is
        // reread so the header matches UserConfig.
        mRadioGroup.check(BGUIHelper.ID("user_center_tabitem_home"));
        mTvUserName.setText(UserConfig.getUserName());
    }

    /**
     * Hides the keyboard, shows only the child at the given index and hides the others with GONE.
     * It then loads the page's content if this is its first display.
     */
    final void show(int position){
        KeyBoardCompat.hideInput(getActivity());
        try{
            for(int i = 0; i < mPageContainer.getChildCount(); i++){
                mPageContainer.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // The view tag marks a page as already loaded. For example, the first show(4) tags child 4
        // and calls loadRechargeHistory, while later show(4) calls only toggle visibility, leaving
        // later updates to pull-to-refresh and load-more.
        if(position == RECHARGE_HISTORY_PAGE && mPageContainer.getChildAt(position).getTag() == null){
            mPageContainer.getChildAt(position).setTag("rechargeHistoryFirstShow");
            loadRechargeHistory();
        }else if(position == CONNECT_US_PAGE && mPageContainer.getChildAt(position).getTag() == null){
            mPageContainer.getChildAt(position).setTag("connectUsFirstShow");
            loadConnectUs();
        }else if(position == CARD_PAGE && mPageContainer.getChildAt(position).getTag() == null){
            mPageContainer.getChildAt(position).setTag("cardFirstShow");
            loadCardInfo();
        }else if(position == GIFT_PAGE && mPageContainer.getChildAt(position).getTag() == null){
            mPageContainer.getChildAt(position).setTag("giftFirstShow");
            loadGiftInfo();
        }else if(position == MSG_PAGE && mPageContainer.getChildAt(position).getTag() == null){
            mPageContainer.getChildAt(position).setTag("messageFirstShow");
            loadMessageList();
        } else if(position == PLATFROMCOIN_PAGE && mPageContainer.getChildAt(position).getTag() == null){
            mPageContainer.getChildAt(position).setTag("platfromcoinShow");
            // The platform-coin page is handed its own child view once, and PlatfromCoinManager
            // fills it from there.
            PlatfromCoinManager.getInstance().init(mPageContainer.getChildAt(position));
        }
    }

    //打开卡券
    public static class CardInfoItem extends Items{

    }
    /**
     * Card list backing the card adapter once the first matching card arrives.
     */
    private CardInfoItem cardInfoItem = new CardInfoItem();
    /**
     * Refers to the same list as cardInfoItem, so entries added in loadCardInfo and the clears in
     * refreshCardList act on one list.
     */
    private Items mCardItems = cardInfoItem;
    private MultiTypeAdapter mCardAdapter = new MultiTypeAdapter();
    /**
     * mIsLoadCardAll is set by refreshCardList and stops scroll-triggered load-more while true; an
     * error in that refresh clears it again.
     */
    private boolean mIsLoadingCard, mIsLoadCardAll;
    private int mCardPage = 1;

    /**
     * Sets up pull-to-refresh, fetches discounts on the IO scheduler with results on the main
     * thread, and attaches the end-of-list scroll listener. Refresh errors only stop the spinner.
     */
    private void loadCardInfo(){
        mCardRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        mCardRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCardList();
            }
        });

        HttpClient.manager().getDiscount(UserConfig.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonDiscount>() {
                    @Override
                    public void accept(JsonDiscount data) {
                        mCardRefreshLayout.setRefreshing(false);
                        // Keeps only discounts with status 1 or 4. Layout manager, binder and
                        // adapter are set up inside the loop, so the list gets an adapter only
                        // when at least one discount matches. The list handed to setItems is the
                        // same object the items are added to.
                        for (JsonDiscount.Message message : data.getData()){
                            if(message.getStatus() == 1 || message.getStatus() == 4){
                                mCardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                mCardAdapter.register(JsonDiscount.Message.class, new DiscountBinder());
                                mCardRecyclerView.setAdapter(mCardAdapter);
                                mCardAdapter.setItems(cardInfoItem);
                                cardInfoItem.add(message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mCardRefreshLayout.setRefreshing(false);
                    }
                });
        // The spinner is turned on after subscribing, and both callbacks turn it off.
        mCardRefreshLayout.setRefreshing(true);

        // Loads more when scrolling settles with the last item visible, the list has children, not
        // everything is loaded, and at least 5 items are present. For example, with 6 cards the
        // last index is 5, so idling with item 5 visible triggers loadmoreCardList. Lists under 5
        // items never page.
        mCardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int listViewItemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == listViewItemCount && childCount > 0 && !mIsLoadCardAll && mCardItems.size() >= 5) {
                    loadmoreCardList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    /**
     * Stops the spinner at once, then refetches. On success it clears the list and refills it with
     * statuses 1 and 4. mIsLoadCardAll stays true after a success, so scroll load-more remains off
     * until an error in a later refresh clears it.
     */
    private void refreshCardList() {
        mIsLoadCardAll = true;
        mCardRefreshLayout.setRefreshing(false);

        HttpClient.manager().getDiscount(UserConfig.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonDiscount>() {
                    @Override
                    public void accept(JsonDiscount data) {
                        mCardItems.clear();
                        for (JsonDiscount.Message message : data.getData()){
                            if(message.getStatus() == 1 || message.getStatus() == 4){
                                mCardItems.add(message);
                            }
                        }
                        mCardAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mIsLoadCardAll = false;
                        mCardRefreshLayout.setRefreshing(false);
                    }
                });
    }
    /**
     * Calls getDiscount with only the token, as the first load does, and appends the status-1
     * entries to the end before notifying the adapter. Errors are ignored.
     */
    private void loadmoreCardList() {
        HttpClient.manager().getDiscount(UserConfig.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonDiscount>() {
                    @Override
                    public void accept(JsonDiscount data) {
                        for (JsonDiscount.Message message : data.getData()){
                            if(message.getStatus() == 1){
                                mCardItems.add(message);
                            }
                        }
                        mCardAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

//    礼包处理
    private class GiftItem extends Items{

    }
    /**
     * Gift list backing mGiftAdapter. Entries are appended in loadGiftInfo.
     */
    private GiftItem mGiftItems = new GiftItem();
    private MultiTypeAdapter mGiftAdapter = new MultiTypeAdapter();
    private boolean mIsLoadingGift, mIsLoadGiftAll;
    private int mGiftPage = 1;

    /**
     * Sets up pull-to-refresh, fetches the gift list and attaches the same end-of-list paging rule
     * as the card page. Only statuses 1 and 2 are kept, and a response with null data leaves the
     * list empty.
     */
    private void loadGiftInfo(){
        mGiftRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        mGiftRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshGiftList();
            }
        });



        HttpClient.manager().getGiftList(UserConfig.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonGift>() {
                    @Override
                    public void accept(JsonGift jsonGift) {
                        mGiftRefreshLayout.setRefreshing(false);
                        if(jsonGift.getData()!=null) {
                            for (JsonGift.Message message : jsonGift.getData()) {
                                if (message.getStatus() == 1 || message.getStatus() == 2) {
                                    mGiftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    // The spacing decoration is added only while none is present,
                                    // so repeated passes through the loop do not stack 8 px gaps.
                                    if (mGiftRecyclerView.getItemDecorationCount() == 0) {
                                        mGiftRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
                                    }
                                    mGiftAdapter.register(JsonGift.Message.class, new GiftViewBinder());
                                    mGiftRecyclerView.setAdapter(mGiftAdapter);
                                    mGiftAdapter.setItems(mGiftItems);
                                    mGiftItems.add(message);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mGiftRefreshLayout.setRefreshing(false);
                    }
                });


        // The spinner starts after subscribing and is stopped by either callback.
        mGiftRefreshLayout.setRefreshing(true);

        // Same trigger as the card list: idle, last item visible, children present, not all
        // loaded, and at least 5 gifts.
        mGiftRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int listViewItemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == listViewItemCount && childCount > 0 && !mIsLoadGiftAll && mGiftItems.size() >= 5) {
                    loadmoreGiftList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    /**
     * Pull-to-refresh only stops the spinner and turns off scroll load-more. The gift entries stay
     * as they are.
     */
    private void refreshGiftList() {
        mIsLoadGiftAll = true;
        mGiftRefreshLayout.setRefreshing(false);
    }

    private void loadmoreGiftList() {
        if(mIsLoadingGift){
            return;
        }
        mIsLoadingGift = true;

    }
    //消息中心
    private Items mMessageItems = new Items();
    /**
     * Message adapter, used by loadMessageList with the placeholder binder.
     */
    private MultiTypeAdapter mMessageAdapter = new MultiTypeAdapter();
    private boolean mIsLoadingMessage, mIsLoadMessageAll;
    private int mMessagePage = 1;

    /**
     * Shows a single placeholder entry and turns the spinner on. Only refreshMessageList turns it
     * off, and that also sets mIsLoadMessageAll so the scroll listener stops asking for more.
     */
    private void loadMessageList(){
        mMessageRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessageRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessageList();
            }
        });

        // The placeholder carries its own "no messages yet" text, which EmptyViewBinder writes
        // over the layout's default.
        mMessageAdapter.register(EmptyItem.class, new EmptyViewBinder());
        mMessageItems.add(new EmptyItem("暂无消息"));

        mMessageAdapter.setItems(mMessageItems);
        mMessageRecyclerView.setAdapter(mMessageAdapter);
        mMessageRefreshLayout.setRefreshing(true);

        mMessageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int listViewItemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // With only the placeholder in the list, the at-least-5 condition fails, so this
                // listener does not page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == listViewItemCount && childCount > 0
                        && !mIsLoadMessageAll && mMessageItems.size() >= 5) {
                    loadmoreMessageList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
private void loadmoreMessageList(){

}
    /**
     * Pull-to-refresh here stops the spinner and marks everything as loaded; nothing is fetched.
     */
    private void refreshMessageList() {
        mIsLoadMessageAll = true;
        mMessageRefreshLayout.setRefreshing(false);
    }
    //充值历史

    private MultiTypeAdapter mRechargeHistoryAdapter = new MultiTypeAdapter();
    /**
     * Order history list. It starts with a placeholder that the first non-empty response replaces.
     */
    private RechargeItems mRechargeItems = new RechargeItems();
    private boolean mIsLoadingRechargeHistory;
    private boolean mIsLoadRechargeHistoryAll;
    private int mRechargeHistoryPage = 1;
    /**
     * One footer instance, reused so that remove() in loadmoreRechargeHistory finds the exact
     * object that was appended.
     */
    private FooterItem mRechargeFooter = new FooterItem();

    /**
     * Registers the placeholder, footer and order binders before setItems, then attaches the
     * paging scroll listener. The first fetch goes through refreshRechargeHistory with the spinner
     * already on.
     */
    private void loadRechargeHistory() {
        mPayHistoryRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        mPayHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPayHistoryRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshRechargeHistory();
            }
        });

        mRechargeHistoryAdapter.register(EmptyItem.class, new EmptyViewBinder());

        mRechargeHistoryAdapter.register(FooterItem.class, new FooterItemViewBinder());
        mRechargeHistoryAdapter.register(JsonOrderList.OrderInfo.class, new OrderInfoBinder());
        // The no-argument EmptyItem has no text, so EmptyViewBinder leaves the layout's own
        // placeholder text.
        mRechargeItems.add(new EmptyItem());
        mRechargeHistoryAdapter.setItems(mRechargeItems);
        mPayHistoryRecyclerView.setAdapter(mRechargeHistoryAdapter);

        mPayHistoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int listViewItemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == listViewItemCount && childCount > 0
                        && !mIsLoadRechargeHistoryAll && mRechargeItems.size() >= 5) {
                    loadmoreRechargeHistory();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mPayHistoryRefreshLayout.setRefreshing(true);
        refreshRechargeHistory();
    }

    /**
     * Fetches page "1". When a load-more is in flight it only stops the spinner. A failure or an
     * empty response leaves the current list, including the placeholder, unchanged.
     */
    private void refreshRechargeHistory(){
        if(mIsLoadingRechargeHistory){
            mPayHistoryRefreshLayout.setRefreshing(false);
            return;
        }

        getPresenter().loadPayHistory(UserConfig.getToken(), "1", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccessed) {
                mPayHistoryRefreshLayout.setRefreshing(false);
                if(!isSuccessed){
                    return;
                }
                // The presenter stores the parsed response, and the callback reads it back by
                // type. This must happen inside the callback, before any other request replaces
                // it.
                JsonOrderList jsonOrderList = JacksonManager.manager().get(JsonOrderList.class);
                if(null != jsonOrderList && null != jsonOrderList.getOrderInfos() && jsonOrderList.getOrderInfos().size() > 0){
                    mRechargeItems.clear();
                    mRechargeItems.addAll(jsonOrderList.getOrderInfos());
                    mRechargeHistoryAdapter.notifyDataSetChanged();
                    mIsLoadRechargeHistoryAll = true;

                    // When a next-page URL is present, the footer is appended and the page goes
                    // from 1 to 2, so the first load-more asks for "2". Without the URL, the list
                    // is marked fully loaded.
                    if(!TextUtils.isEmpty(jsonOrderList.getNextPageUrl())){
                        mRechargeHistoryPage = 1;
                        mIsLoadRechargeHistoryAll = false;
                        mRechargeItems.add(mRechargeFooter);
                        mRechargeHistoryPage++;
                    }
                }
            }
        });
    }

    /**
     * Disables pull-to-refresh and sets the loading flag while a page is requested, so refresh and
     * load-more cannot overlap. Both are restored in the callback, whether it succeeded or not.
     */
    private void loadmoreRechargeHistory(){
        if(mIsLoadingRechargeHistory){
            return;
        }
        mPayHistoryRefreshLayout.setEnabled(false);
        mIsLoadingRechargeHistory = true;
        getPresenter().loadPayHistory(UserConfig.getToken(), mRechargeHistoryPage + "", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLoaded) {
                mIsLoadingRechargeHistory = false;
                mPayHistoryRefreshLayout.setEnabled(true);
                if(!isLoaded){
                    return;
                }

                JsonOrderList jsonOrderList = JacksonManager.manager().get(JsonOrderList.class);
                if(null != jsonOrderList && null != jsonOrderList.getOrderInfos() && jsonOrderList.getOrderInfos().size() > 0){
                    // The footer is removed before appending and added back only if more pages
                    // remain, so it stays the last row. For example, after page 2 with a next URL
                    // the page becomes 3; without one, the footer stays off.
                    mRechargeItems.remove(mRechargeFooter);
                    mRechargeItems.addAll(jsonOrderList.getOrderInfos());
                    mRechargeHistoryAdapter.notifyDataSetChanged();
                    mIsLoadRechargeHistoryAll = true;
                    if(!TextUtils.isEmpty(jsonOrderList.getNextPageUrl())){
                        mIsLoadRechargeHistoryAll = false;
                        mRechargeItems.add(mRechargeFooter);
                        mRechargeHistoryPage++;
                    }else{
                        mIsLoadRechargeHistoryAll = true;
                    }
                }
            }
        });
    }

    /**
     * Confirms before asking the presenter to cancel the order. After the presenter calls back, a
     * toast appears and the history reloads from page 1 with the spinner visible.
     */
    private void cancelOrder(final String oid){
        new AlertApple().setTitle("取消订单")
                .setAlpha(0.5f)
                .setContent("确定要取消订单吗?")
                .setPositiveButton("取消订单",new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View v, Alert alert) {
                        getPresenter().cancelPay(UserConfig.getToken(), oid, new Consumer<Void>() {
                            @Override
                            public void accept(Void aVoid) {
                                showToast("订单取消成功");
                                mPayHistoryRefreshLayout.setRefreshing(true);
                                refreshRechargeHistory();
                            }
                        });
                    }
                })
                .setCanceledOnTouchOutside(true)
                .setBackPressable(true)
                .show(that, "user_activity_cancel_order_dialog");
    }

    /**
     * Builds the support chat list: a header row, then messages bound by sender and type. Paging
     * follows the same idle-at-bottom rule as the other lists, and the first fetch runs through
     * refreshClientList.
     */
    private void loadConnectUs(){
        mClientRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        mClientRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mClientRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshClientList();
            }
        });

        mClientAdapter.register(HeaderItem.class, new HeaderBinder());
        // One message class maps to three binders. The linker picks PictureBinder for player
        // messages of type 2, TextBinder for other player messages, and ClientBinder for anything
        // not sent by the player.
        mClientAdapter.register(JsonClient.Message.class)
                .to(new ClientBinder(), new TextBinder(), new PictureBinder())
                .withClassLinker(new ClassLinker<JsonClient.Message>() {
                    @Override
                    public Class<? extends ItemViewBinder<JsonClient.Message, ?>> index(int position, JsonClient.Message message) {
                        // from 1: sent by the player, type 2: picture
                        if(message.getFrom() == 1){
                            if(message.getType() == 2){
                                return PictureBinder.class;
                            }else{
                                return TextBinder.class;
                            }
                        }else{
                            return ClientBinder.class;
                        }
                    }
                });
        // The header goes in first, so fetched messages are inserted after index 0 and locally
        // sent ones are appended at the end.
        mClientItems.add(mClientHeader);
        mClientAdapter.setItems(mClientItems);
        mClientRecyclerView.setAdapter(mClientAdapter);

        mClientRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int listViewItemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // The header row counts toward the 5-item minimum, so 4 messages plus the header
                // are enough to allow paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == listViewItemCount && childCount > 0
                        && !mIsLoadClientAll && mClientItems.size() >= 5) {
                    loadmoreClientList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mClientRefreshLayout.setRefreshing(true);
        // Initial fetch. The spinner was turned on just before, and the callback turns it off.
        refreshClientList();
    }

    /**
     * Reloads page "1" unless a load-more is pending. A non-empty result replaces the list with
     * the header plus the reversed page. The page counter becomes 2 when a next URL exists;
     * otherwise the list is marked fully loaded.
     */
    private void refreshClientList(){
        if(mIsLoadingClient){
            mClientRefreshLayout.setRefreshing(false);
            return;
        }

        getPresenter().loadClientMessage(UserConfig.getToken(), "1", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLoaded) {
                mClientRefreshLayout.setRefreshing(false);
                if(!isLoaded){
                    return;
                }
                JsonClient jsonClient = JacksonManager.manager().get(JsonClient.class);
                if(null != jsonClient && null != jsonClient.getMessages() && jsonClient.getMessages().size() > 0){
                    mClientItems.clear();
                    mClientItems.add(mClientHeader);
                    // The page is reversed and inserted after the header. For example, a response
                    // of [a, b, c] shows as header, c, b, a.
                    mClientItems.addFirstAll(jsonClient.getMessages());
                    mClientAdapter.notifyDataSetChanged();
                    mIsLoadClientAll = true;

                    if(!TextUtils.isEmpty(jsonClient.getNextPageUrl())){
                        mIsLoadClientAll = false;
                        // Resetting to 1 and then incrementing leaves the counter at 2, so the
                        // next load-more requests the second page.
                        mClientPage = 1;
                        mClientPage++;
                    }
                }
            }
        });
    }

    /**
     * Requests mClientPage with refresh disabled. Each older page is reversed and inserted
     * directly after the header, above the rows already shown, and the counter advances only while
     * a next URL exists.
     */
    private void loadmoreClientList(){
        if(mIsLoadingClient){
            return;
        }
        mClientRefreshLayout.setEnabled(false);
        mIsLoadingClient = true;

        getPresenter().loadClientMessage(UserConfig.getToken(), "" + mClientPage, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLoaded) {
                mIsLoadingClient = false;
                mClientRefreshLayout.setEnabled(true);
                if(!isLoaded){
                    return;
                }

                JsonClient jsonClient = JacksonManager.manager().get(JsonClient.class);
                if(null != jsonClient && null != jsonClient.getMessages() && jsonClient.getMessages().size() > 0){
                    mClientItems.addFirstAll(jsonClient.getMessages());
                    mClientAdapter.notifyDataSetChanged();
                    mIsLoadClientAll = true;
                    if(!TextUtils.isEmpty(jsonClient.getNextPageUrl())){
                        mIsLoadClientAll = false;
                        mClientPage++;
                    }
                }
            }
        });
    }

    /**
     * Opens PictureActivity in send mode on the chosen path, and uploads only when that screen
     * returns OK. On upload success it appends a player picture message whose content is the file
     * URI, then scrolls to it.
     */
    final void sendPicture(final String path){
        Intent startIntent = Dctivity.dynamicIntent(that, PictureActivity.class);
        startIntent.putExtra(PictureActivity.URL, path);
        startIntent.putExtra(PictureActivity.SEND, true);
        Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
                    @Override
                    public void accept(Rctivity.ActivityResult activityResult) {// complete
                        if(activityResult != null && activityResult.isOk()){
                            getPresenter().sendPicture(path, UserConfig.getToken(), new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean success) {
                                    if(success) {
                                        // Type 2 with from 1 makes the class linker pick
                                        // PictureBinder, and Picasso loads the file URI stored as
                                        // the content.
                                        mClientItems.add(new JsonClient.Message().setContent(Uri.fromFile(new File(path)).toString()).setType(2).setFrom(1));
                                        mClientAdapter.notifyDataSetChanged();
                                        mClientRecyclerView.scrollToPosition((mClientItems.size() - 1));
                                    }
                                }
                            });
                        }
                    }
                },
                new Consumer<Throwable>() {// error
                    @Override
                    public void accept(Throwable throwable) {

                    }
                })
                .startActivityForResult(that, startIntent, 28674);
    }

    //列表项间距
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels, applied on the left, right and bottom of every item and on top of the
         * first item only.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Only the item at adapter position 0 gets a top gap. This prevents doubled gaps between
         * rows, since each row already has a bottom gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }



    /**
     * Items list with an insert that keeps row 0 reserved for the chat header.
     */
    public class ClientItems extends Items {
        /**
         * Collections.reverse reorders the caller's list in place before it is inserted at index
         * 1. The list read from JacksonManager is therefore left reversed, and an empty list
         * inserts nothing.
         */
        void addFirstAll(List list){
            Collections.reverse(list);
            addAll(1, list);
        }

    }

    /**
     * Marker type that selects HeaderBinder. It carries no data.
     */
    public class HeaderItem {
    }

    /**
     * Renders player picture messages in the right-hand picture layout, loaded by Picasso from the
     * message content.
     */
    public class PictureBinder extends ItemViewBinder<JsonClient.Message, PictureHolder> {

        @Override
        protected PictureHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            // Each binder inflates a layout looked up by name in the plugin resources through
            // ResourceCompat. The inflater is cloned onto the plugin context so that the views are
            // created with that context.
            return new PictureHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_right_picture"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(PictureHolder holder, JsonClient.Message item) {
            // Decodes as RGB_565 and center-crops to a 100 dp square, which keeps the memory per
            // chat image bounded whatever the source size.
            Picasso.with(getActivity())
                    .load(item.getContent())
                    .config(Bitmap.Config.RGB_565)
                    .resize(ResourcesCompat.dp(100), ResourcesCompat.dp(100))
                    .centerCrop()
                    .into(holder.imageView);
            holder.imageView.setTag(item.getContent());
        }
    }

    public class TextBinder extends ItemViewBinder<JsonClient.Message, TextHolder> {

        @Override
        protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new TextHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_right_text"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(TextHolder holder, JsonClient.Message item) {
            // The text view is null-checked before use, so a layout without that view binds
            // nothing instead of throwing.
            if(null != holder.mTextView){
                holder.mTextView.setText(item.getContent());
            }
        }
    }

    /**
     * Renders messages not sent by the player, using the left-hand text layout.
     */
    public class ClientBinder extends ItemViewBinder<JsonClient.Message, ClientHolder> {

        @Override
        protected ClientHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new ClientHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_left_text"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(ClientHolder holder, JsonClient.Message item) {
            holder.textView.setText(item.getContent());
        }
    }

    /**
     * The header row only inflates its layout; there is nothing to bind.
     */
    public class HeaderBinder extends ItemViewBinder<HeaderItem, ClientHeaderHolder> {

        @Override
        protected ClientHeaderHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new ClientHeaderHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_header"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(ClientHeaderHolder holder, HeaderItem item) {

        }
    }

    /**
     * Marker type for the "more" row at the end of the order history. FooterItemViewBinder
     * inflates it without binding data.
     */
    public class FooterItem{}

    /**
     * Binds gifts in two states: status 1 shows a claim button that requests a code, and status 2
     * shows the code already claimed. loadGiftInfo adds only those two statuses.
     */
    private class GiftViewBinder extends ItemViewBinder<JsonGift.Message, GiftHolder>{

        @Override
        protected GiftHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new GiftHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_user_gift_item"), viewGroup,false));
        }

        @Override
        protected void onBindViewHolder(final GiftHolder holder, final JsonGift.Message item) {
            if (item.getStatus() == 1) {
                Log.e("item",item.toString());
                holder.giftName.setVisibility(View.VISIBLE);
                holder.giftName.setText(item.getGiftName());
                holder.giftContent.setVisibility(View.VISIBLE);
                holder.giftContent.setText(item.getGiftContent());
                holder.giftdraw.setVisibility(View.VISIBLE);
                holder.giftcode.setVisibility(View.GONE);
                holder.giftcodecopy.setVisibility(View.GONE);
                // The ID is kept on the holder, so the click listener reads whichever gift the
                // recycled holder is bound to when it is clicked.
                holder.giftId = item.getGiftId();
                holder.giftdraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Claims the gift for the current token. On success it shows the returned
                        // code and a copy button; errors are ignored, and the claim button stays
                        // visible either way.
                        HttpClient.manager().deliverGift(UserConfig.getToken(),holder.giftId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<JsonGift>() {
                                    @Override
                                    public void accept(JsonGift data) {

                                            holder.giftcode.setVisibility(View.VISIBLE);
                                            holder.giftcode.setText("礼包码：" + data.getGiftCode().toString());
                                            holder.giftcodecopy.setVisibility(View.VISIBLE);
                                            holder.giftcodecopy.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                                    // The visible label prefix is stripped before
                                                    // copying, so the clipboard receives only the code.
                                                    cm.setText(holder.giftcode.getText().toString().replace("礼包码：",""));
                                                    showToast("礼包码已复制到剪切板，请到游戏内粘贴兑换");
                                                }
                                            });

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {

                                    }
                                });
                    }
                });

            }else if(item.getStatus() == 2){
                // For status 2, the claim button is hidden and the code from getUserCode is shown
                // with a copy button that strips the same prefix.
                holder.giftName.setVisibility(View.VISIBLE);
                holder.giftContent.setVisibility(View.VISIBLE);
                holder.giftName.setText(item.getGiftName());
                holder.giftContent.setText(item.getGiftContent());
                holder.giftdraw.setVisibility(View.GONE);
                holder.giftcode.setVisibility(View.VISIBLE);
                holder.giftcode.setText("礼包码：" + item.getUserCode().toString());
                holder.giftcodecopy.setVisibility(View.VISIBLE);
                holder.giftcodecopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(holder.giftcode.getText().toString().replace("礼包码：",""));
                        showToast("礼包码已复制到剪切板，请到游戏内粘贴兑换");
                    }
                });
            }
        }
    }

    /**
     * Looks up the five gift views by name once per holder. giftId is filled in by the binder.
     */
    public class GiftHolder extends RecyclerView.ViewHolder{
        public int giftId;
        TextView giftName;
        TextView giftContent;
        Button giftdraw;
        TextView giftcode;
        Button giftcodecopy;

        public GiftHolder(View view){
            super(view);
            giftName = view.findViewById(BGUIHelper.ID("giftname"));
            giftContent = view.findViewById(BGUIHelper.ID("giftcontent"));
            giftdraw = view.findViewById(BGUIHelper.ID("giftdraw"));
            giftcode = view.findViewById(BGUIHelper.ID("giftcode"));
            giftcodecopy = view.findViewById(BGUIHelper.ID("giftcodecopy"));
        }
    }

    /**
     * Inflates the footer layout. The row shows the same thing every time, so onBindViewHolder is
     * empty.
     */
    public class FooterItemViewBinder extends ItemViewBinder<FooterItem, FooterItemHolder> {

        @Override
        protected FooterItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new FooterItemHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_footer"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(FooterItemHolder holder, FooterItem item) {

        }


    }

    /**
     * Shows order ID, time, price and colored status text. Orders with status 1 swap the status
     * text for a cancel button.
     */
    public class OrderInfoBinder extends ItemViewBinder<JsonOrderList.OrderInfo, OrderInfoHolder> {

        @Override
        protected OrderInfoHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new OrderInfoHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_order_info"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(OrderInfoHolder holder, final JsonOrderList.OrderInfo item) {
            holder.orderId.setText("订单号:" + item.getOid());
            holder.orderTime.setText("交易时间:" + item.getCreatedAt());
            holder.orderState.setText(item.getStatusText());
            holder.orderPrice.setText("￥" + item.getFee());
            holder.orderState.setTextColor(item.getStatusColor());

            // Both views are set in each branch because holders are recycled, and a row bound
            // earlier as another status would otherwise keep the wrong visibility.
            if(item.getStatus() == 1){
                holder.orderState.setVisibility(View.GONE);
                holder.cancelOrder.setVisibility(View.VISIBLE);
            }else{
                holder.orderState.setVisibility(View.VISIBLE);
                holder.cancelOrder.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies a four-line summary separated by CRLF. The last line holds the
                    // numeric status code, not the status text shown on screen.
                    cm.setText("订单号:" + item.getOid() + "\r\n交易时间:" + item.getCreatedAt() + "\r\n金额:￥" + item.getFee() + "\r\n状态:" + item.getStatus());
                    showToast("订单号复制成功");
                }
            });

            holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order ID is captured through the final item parameter. After cancelling,
                    // cancelOrder reloads the whole list.
                    cancelOrder(item.getOid());
                }
            });
        }
    }

    /**
     * Fills a coupon card by type. Type 1 shows a fixed amount off above a threshold, type 2 a
     * discount above a threshold, and type 4 a threshold-free discount that never expires.
     */
    public class DiscountBinder extends ItemViewBinder<JsonDiscount.Message, CardInfoHolder> {

        @Override
        protected CardInfoHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new CardInfoHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_zygames_vourcher_item"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(CardInfoHolder holder, JsonDiscount.Message item) {
            holder.tv_title.setText(item.getCouponName());
            holder.tv_time.setText("有效期至 "+item.getEndTime().toString());
            // For example, a fee limit of 100 and a discount value of 20 read as "top up 100, get
            // 20 off", with ¥20 as the big figure.
            if(item.getCouponType() == 1){
                holder.tv_condition.setText("使用条件：充值满"+String.valueOf(item.getFeeLimit())+"减"+String.valueOf(item.getDiscountValue()));
                holder.tv_money.setText("\u00a5"+String.valueOf(item.getDiscountValue()));
            }
            else if (item.getCouponType() == 2){
                holder.tv_condition.setText("使用条件：充值满"+String.valueOf(item.getFeeLimit())+"享受"+String.valueOf(item.getOffValue()/10)+"折优惠");
                // offValue is given in tenths. For example, 85 divided by 10 as a BigDecimal
                // prints 8.5, shown as an 8.5 discount coupon. Division by 10 always terminates,
                // so this divide cannot throw.
                holder.tv_money.setText(new BigDecimal(item.getOffValue()).divide(new BigDecimal(10)).toString() +"折券");
            }
            else if(item.getCouponType() == 4){
                // Type 4 has no threshold and overwrites the expiry line set above with a
                // permanent-validity text.
                holder.tv_condition.setText("充值享受"+ new BigDecimal(item.getOffValue()).divide(new BigDecimal(10)).toString() + "折优惠");
                holder.tv_money.setText(new BigDecimal(item.getOffValue()).divide(new BigDecimal(10)).toString() +"折券");
                holder.tv_time.setText("有效期至 "+"永久有效");
            }
        }
    }

    /**
     * Placeholder row used by the message and order-history lists.
     */
    public class EmptyViewBinder extends ItemViewBinder<EmptyItem, EmptyHolder> {

        @Override
        protected EmptyHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
            return new EmptyHolder(
                    inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_empty"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(EmptyHolder holder, EmptyItem item) {
            // Text is written only when the item carries a message, so the no-argument EmptyItem
            // keeps the layout's default text.
            if(StringUtils.length(item.message) > 0){
                holder.mEmptyText.setText(item.message);
            }
        }
    }

    public class EmptyItem{

        /**
         * Starts empty, which makes EmptyViewBinder leave the layout text untouched.
         */
        private String message = "";

        public EmptyItem(){}

        public EmptyItem(String text){
            message = text;
        }
    }

    /**
     * Order-history list with a helper that moves an item to the end.
     */
    public class RechargeItems extends Items{

        /**
         * Removes an existing copy before appending, so the item appears once and last. For
         * example, [x, footer, y] becomes [x, y, footer].
         */
        public void addFooter(Object item){
            if(contains(item)){
                remove(item);
            }

            if(item instanceof FooterItem){

            }

            add(item);
        }
    }
}
