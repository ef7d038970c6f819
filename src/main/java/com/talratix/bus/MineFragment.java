/*
 * Builds a profile page: a collapsing header whose toolbar fades in while scrolling, the signed-in
 * user's masked phone and avatar, two advertising banners, a fixed grid of eight service shortcuts
 * and a short notice list. onCreateView binds the views, registers with EventBus, sets up both
 * adapters and starts three network loads, which report on the main thread and are tied to the
 * fragment lifecycle. When the fragment is shown again, onHiddenChanged reapplies the status bar
 * style kept in statusBarMode and then prefetches a one-tap login token or revalidates the
 * session. Revalidation ends in getUserInfo redrawing the header. A DistrictChangedEvent repeats
 * the three loads.
 */
package com.talratix.bus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.entity.UserInfoEvent;
import com.talratix.bus.event.DistrictChangedEvent;
import com.talratix.bus.newentity.AdvEntity;
import com.talratix.bus.newentity.Notice;
import com.talratix.bus.newentity.ServiceEntity;
import com.talratix.bus.shop.entity.ShopUserEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.ui.main.ShopMainActivity;
import com.talratix.bus.shop.utils.UserUtils;
import com.talratix.bus.utils.GlideImageLoader;
import com.talratix.bus.utils.ImageDisplayUtils;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.utils.UpdateUtils;
import com.talratix.bus.widget.MeasureHeightRecyclerView;
import com.talratix.bus.widget.MyAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.common.exception.VerifyException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends RxFragment so the bindToLifecycle() applied to every OkGo request ends the subscription
 * at the matching lifecycle event; requests started in onCreateView stop delivering once the view
 * is destroyed.
 */
public class MineFragment extends RxFragment {
    /**
     * Factory with an empty argument bundle; nothing in this class reads arguments, so the bundle
     * only makes getArguments() non-null.
     */
    public static MineFragment newInstance(){
        Bundle bundle = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.mine_appbar_layout)
    AppBarLayout mineAppbarLayout;
    @BindView(R.id.mine_avator)
    RoundedImageView mineAvator;
    @BindView(R.id.mine_username)
    TextView mineUsername;
    @BindView(R.id.mine_usertel)
    TextView mineUsertel;
    @BindView(R.id.mine_laba)
    ImageView mineLaba;
    @BindView(R.id.mine_lingyouhui_icon)
    ImageView mineLingyouhuiIcon;
    @BindView(R.id.mine_lingyouhui)
    TextView mineLingyouhui;
    @BindView(R.id.mine_lingyohui_close)
    ImageButton mineLingyohuiClose;
    @BindView(R.id.mine_scroll_view)
    NestedScrollView mineScrollView;
    @BindView(R.id.mine_service_recycler)
    MeasureHeightRecyclerView mineServiceRecycler;
    @BindView(R.id.mine_news_recycler)
    MeasureHeightRecyclerView mineNewsRecycler;
    @BindView(R.id.mine_dingdan)
    RelativeLayout mineDingdan;
    @BindView(R.id.mine_kaquan)
    RelativeLayout mineKaquan;
    @BindView(R.id.mine_advbanner)
    Banner mineAdvbanner;
    @BindView(R.id.mine_banner_close)
    ImageButton mineBannerClose;
    @BindView(R.id.mine_banner_layout)
    RelativeLayout mineBannerLayout;
    @BindView(R.id.mine_toolbar)
    RelativeLayout mineToolbar;
    @BindView(R.id.mine_toolbar_title)
    TextView mineToolbarTitle;
    @BindView(R.id.mine_toolbar_setting)
    ImageView mineToolbarSetting;
    @BindView(R.id.mine_advbanner2)
    Banner mineAdvbanner2;
    @BindView(R.id.mine_banner2_close)
    ImageButton mineBanner2Close;
    @BindView(R.id.mine_notice_layout)
    RoundRelativeLayout mineNoticeLayout;
    @BindView(R.id.mine_banner2_layout)
    RelativeLayout mineBanner2Layout;
    @BindView(R.id.mine_news_more)
    TextView mineNewsMore;

    /**
     * These three empty-view fields come from a separately inflated layout rather than
     * ButterKnife, so onCreateView assigns them by hand before the notice adapter receives its
     * empty view.
     */
    RoundTextView emptyRetry;
    TextView emptyText;
    LinearLayout emptyView;

    /**
     * Held so onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder  unbinder;
    /**
     * Adapter for the four-column service grid; its data is the fixed list from
     * generateServiceEntities and nothing here reloads it.
     */
    ServiceAdapter serviceAdapter;
    /**
     * Created with null data so the empty view is shown until getNotices hands a non-empty list to
     * setNewData.
     */
    NoticeAdapter newsListAdapter;

    /**
     * Written by the AppBarLayout offset listener and read back in onHiddenChanged, because the
     * status bar style belongs to the whole activity and has to be reapplied when this fragment
     * becomes visible again.
     */
    int statusBarMode = 0; // 0表示白色 , 1表示深色

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before any @BindView field below is touched; the matching unbind
        // happens in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_mine,null);
        unbinder = ButterKnife.bind(this,view);
        // Registered here and unregistered in onDestroyView, so onDistrictChanged and getUserInfo
        // only receive events while the bound views exist.
        EventBus.getDefault().register(this);

        // Inflated apart from the fragment layout because BaseQuickAdapter places it inside the
        // notice list whenever the list has no data.
        emptyView = (LinearLayout) inflater.inflate(R.layout.empty_view_notice,null);
        emptyRetry = emptyView.findViewById(R.id.empty_retry);
        emptyText = emptyView.findViewById(R.id.empty_text);

        // Retry just repeats the notice request; getNotices then decides whether the button stays
        // visible.
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNotices();
            }
        });

        serviceAdapter = new ServiceAdapter(generateServiceEntities());
        // Four columns over the eight fixed entries give two rows.
        mineServiceRecycler.setLayoutManager(new GridLayoutManager(getContext(),4));
        mineServiceRecycler.setAdapter(serviceAdapter);
        newsListAdapter = new NoticeAdapter(null);
        // The empty view is attached before the first load so the retry button can appear if that
        // very first load fails.
        newsListAdapter.setEmptyView(emptyView);
        mineNewsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mineNewsRecycler.setAdapter(newsListAdapter);

        /**
         * 处理AppBarLayout展开和收缩的回调
         */
        mineAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Maps the collapse distance to a fraction. The collapsible range is 200dp minus the
            // 72dp toolbar, i.e. 128dp; at 3x density that is 384px, so an offset of -192 gives
            // 0.5 and -300 gives 0.78125. verticalOffset is negative while collapsing, hence
            // Math.abs, and the fraction is capped at 1.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Toolbar最初时候是透明的，按滑动比例计算透明度
                float percentage = Math.abs((float) verticalOffset / (SizeUtils.dp2px(200) - SizeUtils.dp2px(72)));
                // 超过1了 ， 锁定为1
                if (percentage > 1){
                    percentage = 1;
                }
                float angure = percentage;
                // Past three quarters collapsed the toolbar is almost opaque white, so the light
                // status bar mode, the gray settings icon and the title are used; the chosen mode
                // is stored for onHiddenChanged. Below that threshold the dark mode, white icon
                // and hidden title return.
                if (angure > 0.75f) {
                    // 当大于0.75时，用灰色的setting图标
                    statusBarMode = 1;
                    StatusBarUtil.setLightMode(getActivity());
                    mineToolbarSetting.setImageResource(R.drawable.mine_settings_gray);
                    mineToolbarTitle.setVisibility(View.VISIBLE);
                } else {
                    statusBarMode = 0;
                    StatusBarUtil.setDarkMode(getActivity());
                    mineToolbarSetting.setImageResource(R.drawable.mine_settings);
                    mineToolbarTitle.setVisibility(View.GONE);
                }
                // 颜色计算
                int alphaAngure = Math.round(angure * 255);
                // Alpha is the fraction scaled to 0..255 over white: 0.5 gives round(127.5) = 128,
                // 0.78125 gives 199, and a fully collapsed bar gives 255.
                mineToolbar.setBackgroundColor(Color.argb(alphaAngure,255,255,255));
            }
        });

        // Banner height keeps a 115:24 width-to-height ratio for the screen width minus 32dp of
        // margin. On a 1080px screen at 3x density, (1080 - 96) * 24 / 115 = 23616 / 115 = 205
        // after integer division; multiplying before dividing keeps the loss under one pixel.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mineAdvbanner.getLayoutParams();
        params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32)) * 24 / 115;
        mineAdvbanner.setLayoutParams(params);
        mineAdvbanner.setImageLoader(new GlideImageLoader());

        // The second banner uses the same formula, so both slots have the same size.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mineAdvbanner2.getLayoutParams();
        params2.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32)) * 24 / 115;
        mineAdvbanner2.setLayoutParams(params2);
        mineAdvbanner2.setImageLoader(new GlideImageLoader());

        // The three loads run independently; each one hides its own section or shows its own retry
        // button on failure without touching the others.
        getMineBannerAdv();
        getMineBanner2Adv();
        getNotices();
        return view;
    }

    /**
     * Called for show and hide transactions, not on first creation, so this block runs only when
     * the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar is shared by the activity, so the style recorded by the offset listener
        // is reapplied each time the fragment is shown.
        if (!hidden){
            if (statusBarMode == 1) {
                StatusBarUtil.setLightMode(getActivity());
            } else {
                StatusBarUtil.setDarkMode(getActivity());
            }
            // Signed out: a one-tap login token is prefetched only when SecVerify reports support
            // for it; the callbacks do nothing on success and only log on failure.
            if (!TokenUtils.isLogin()) {
                // 预获取一键登录Token
                if (SecVerify.isVerifySupport()) {
                    SecVerify.preVerify(new PreVerifyCallback() {
                        @Override
                        public void onComplete(Void data) {
                            //预取号成功
                        }

                        // Failure is logged with the error code, message and the cause's message,
                        // if there is a cause; the page stays in its signed-out state.
                        @Override
                        public void onFailure(VerifyException e) {
                            //预取号失败
                            int code = e.getCode();
                            String errMsg = e.getMessage();
                            Throwable errDetail = e.getCause();
                            Log.w("SecVerify",                                 "onFailure:" + code + ", errMsg:" + errMsg +                              ", errDetail:" + (errDetail != null ? errDetail.getMessage() : null));
                        }
                    });
                }
            } else {
                // Signed in with an expired refresh token: the token is renewed first. On success
                // the header is redrawn from the stored user via getUserInfo(null); on failure a
                // dialog offers to cancel or to go to login, whose success callback does nothing
                // here.
                if (TokenUtils.isRefTokenExpired()) {
                    TokenUtils.refreshUserToken(new TokenUtils.OnTokenRefreshCallback() {
                        @Override
                        public void onTokenRefreshed(boolean success) {
                            if (success) {
                                getUserInfo(null);
                            } else {
                                new MyAlertDialog.Builder(getActivity())
                                        .title("登录信息过期")
                                        .message("您的登录信息已过期，请重新验证登录")
                                        .setLeftButtonClickListener("取消", new MyAlertDialog.OnClickedInterface() {
                                            @Override
                                            public void onClicked(MyAlertDialog alertDialog, String btnStr) {
                                                alertDialog.dismiss();
                                            }
                                        })
                                        .setRightButtonClickListener("去登录", new MyAlertDialog.OnClickedInterface() {
                                            @Override
                                            public void onClicked(MyAlertDialog alertDialog, String btnStr) {
                                                JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                                                    @Override
                                                    public void onLoginSuccess() {

                                                    }
                                                });
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
                } else {
                    // Token still valid: the profile is fetched from the server instead of reusing
                    // the stored copy.
                    refreshUserInfo();
                }
            }
        }
    }

    /**
     * Delivered on the main thread; a district change reloads both banners and the notices, while
     * the service grid and the user header are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDistrictChanged(DistrictChangedEvent event){
        getMineBannerAdv();
        getMineBanner2Adv();
        getNotices();
    }

    /**
     * Loads the profile, stores it with UserUtils.saveUser and posts UserInfoEvent, which
     * getUserInfo receives to redraw the header. The host activity's progress HUD is shown on
     * subscribe and dismissed on both outcomes, so the host must be a JDActivity.
     */
    private void refreshUserInfo() {
        ServiceApi.with(this).userinfo()
                .subscribe(new Observer<BaseResponse<ShopUserEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ((JDActivity)getActivity()).showProgressHUD("加载中...");
                    }

                    @Override
                    public void onNext(BaseResponse<ShopUserEntity> baseResponse) {
                        ((JDActivity)getActivity()).dismissProgressHUD();
                        UserUtils.saveUser(baseResponse.data);
                        // Posting the event rather than calling getUserInfo directly also reaches
                        // any other UserInfoEvent subscriber.
                        EventBus.getDefault().post(new UserInfoEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ((JDActivity)getActivity()).dismissProgressHUD();
                        // On error the stored user is left as it was; only a toast reports the
                        // failure.
                        ToastUtils.showLong("获取用户信息失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Renders the header from UserUtils.getUser(); the event argument is never read, which is why
     * onHiddenChanged can call it with null. With no stored user the sign-in prompt, the profile
     * label and the default avatar are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(UserInfoEvent event) {
        if (UserUtils.getUser() != null) {
            mineUsername.setText(UserUtils.getUser().getNickname());
            String tel = UserUtils.getUser().getPhone();
            // Keeps the first three and last four characters: 13812345678 becomes 138****5678.
            // With exactly four characters the two parts overlap, so 1234 becomes 123****1234.
            if (!TextUtils.isEmpty(tel) && tel.length() >= 4) {
                String start = tel.substring(0, 3);
                String end = tel.substring(tel.length() - 4);
                tel = start + "****" + end;
            } else {
                // Empty values and values shorter than four characters are not masked; **** is
                // simply appended.
                tel = tel + "****";
            }

            mineUsername.setText(tel);
            mineUsertel.setText("普通用户");
            // Without a head image URL the launcher icon is used as the avatar.
            if (!TextUtils.isEmpty(UserUtils.getUser().getHeadimg())) {
                ImageDisplayUtils.displayRoundImage(getActivity(), UserUtils.getUser().getHeadimg(), mineAvator);
            } else {
                mineAvator.setImageResource(R.drawable.ic_launcher);
            }
        } else {
            mineUsername.setText("注册/登录");
            mineUsertel.setText("资料管理");
            mineAvator.setImageResource(R.drawable.useravatar);
        }
    }

    /**
     * Loads the ads for column 13 into the lower banner. The whole section is hidden on a
     * transport error, a non-200 code, a status other than 1, a missing or empty data list, or any
     * parsing exception, so only a non-empty list makes it visible.
     */
    private void getMineBanner2Adv(){
        OkGo.<String>get("https://bus-api.example/api.php/v11/ad/getAdDataByColumnId")
                .params("column_id", 13)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if (stringResponse.code() == 200) {
                            try {
                                // Lenient parsing accepts JSON that strict mode would reject; a
                                // root that is not an object makes getAsJsonObject throw, which
                                // the catch below turns into a hidden section.
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonElement root = new JsonParser().parse(reader);
                                JsonObject rootObject = root.getAsJsonObject();
                                // The status field is checked for null before getAsInt, so a
                                // response without it hides the section instead of throwing.
                                if (rootObject.get("status") == null || rootObject.get("status").getAsInt() != 1 ||
                                        rootObject.get("data") == null){
                                    mineBanner2Layout.setVisibility(View.GONE);
                                    return;
                                }
                                Type listType = new TypeToken<List<AdvEntity>>(){}.getType();
                                Gson gson = new Gson();
                                // Final because the click listener indexes into this list by
                                // banner position, long after onNext has returned.
                                final List<AdvEntity> bannerAdEntities = gson.fromJson(rootObject.get("data"), listType);
                                if (bannerAdEntities == null || bannerAdEntities.size() <= 0) {
                                    mineBanner2Layout.setVisibility(View.GONE);
                                    return;
                                }

                                mineBanner2Layout.setVisibility(View.VISIBLE);
                                List<String> imgs = new ArrayList<>();
                                // One image URL per entity, in list order, so banner position i
                                // maps to bannerAdEntities.get(i) in the click handler.
                                for (AdvEntity entity : bannerAdEntities) {
                                    imgs.add(entity.getFileUrl());
                                }
                                mineAdvbanner2.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // The click is passed to JumpUtils.dealJump with a fixed
                                        // source label, the ad title and its action entity.
                                        JumpUtils.dealJump("我的Banner", bannerAdEntities.get(position).getTitle(), bannerAdEntities.get(position).getActionEntity());
                                    }
                                });

                                // The images are set before start(), which builds and begins
                                // showing the pages.
                                mineAdvbanner2.setImages(imgs);
                                mineAdvbanner2.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mineBanner2Layout.setVisibility(View.GONE);
                            }
                        } else {
                            mineBanner2Layout.setVisibility(View.GONE);
                        }
                    }

                    // Any transport or stream error hides the section, same as a bad response.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mineBanner2Layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as getMineBanner2Adv but for column 6 and the upper banner; a change to the
     * parsing or hiding rules has to be made in both methods.
     */
    private void getMineBannerAdv() {
        OkGo.<String>get("https://bus-api.example/api.php/v11/ad/getAdDataByColumnId")
                .params("column_id", 6)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if (stringResponse.code() == 200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonElement root = new JsonParser().parse(reader);
                                JsonObject rootObject = root.getAsJsonObject();
                                if (rootObject.get("status") == null || rootObject.get("status").getAsInt() != 1 ||
                                        rootObject.get("data") == null){
                                    mineBannerLayout.setVisibility(View.GONE);
                                    return;
                                }
                                Type listType = new TypeToken<List<AdvEntity>>(){}.getType();
                                Gson gson = new Gson();
                                final List<AdvEntity> bannerAdEntities = gson.fromJson(rootObject.get("data"), listType);
                                if (bannerAdEntities == null || bannerAdEntities.size() <= 0) {
                                    mineBannerLayout.setVisibility(View.GONE);
                                    return;
                                }

                                mineBannerLayout.setVisibility(View.VISIBLE);
                                List<String> imgs = new ArrayList<>();
                                for (AdvEntity entity : bannerAdEntities) {
                                    imgs.add(entity.getFileUrl());
                                }
                                mineAdvbanner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        JumpUtils.dealJump("我的Banner", bannerAdEntities.get(position).getTitle(), bannerAdEntities.get(position).getActionEntity());
                                    }
                                });

                                mineAdvbanner.setImages(imgs);
                                mineAdvbanner.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mineBannerLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mineBannerLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mineBannerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fixed, ordered service list. Entries with an http or https link open in NewWebActivity;
     * entries with an empty link go to onServiceEntityClicked, which matches the title text
     * exactly, so renaming a title here cuts it off from its action.
     */
    private List<ServiceEntity> generateServiceEntities() {
        List<ServiceEntity> res = new ArrayList<>();
        res.add(new ServiceEntity("建设银行", "", R.drawable.mine_ccb));
        res.add(new ServiceEntity("本周钜惠", "http://promo.example/", R.drawable.mine_youhui));
        res.add(new ServiceEntity("共享单车", "", R.drawable.mine_zixingche));
        res.add(new ServiceEntity("招商合作", "http://cooperation.example/72gS4Md", R.drawable.mine_renling));
        res.add(new ServiceEntity("天气预报", "", R.drawable.mine_zixingche));
        res.add(new ServiceEntity("空气质量", "http://index.moji.com/show/aqi/index?cityid=1439", R.drawable.mine_renling));
        res.add(new ServiceEntity("应用分享", "", R.drawable.mine_renling));
        res.add(new ServiceEntity("检查更新", "", R.drawable.mine_renling));
        return res;
    }

    /**
     * One handler for all bound clicks. The header views only require login, the mine_dingdan and
     * mine_kaquan rows open ShopMainActivity on tab 1 or 2 after making sure the session is valid,
     * and the close buttons hide a banner section until a later successful load shows it again.
     */
    @OnClick({R.id.mine_avator, R.id.mine_username, R.id.mine_usertel
            , R.id.mine_dingdan, R.id.mine_kaquan, R.id.mine_banner_close, R.id.mine_banner2_close
            , R.id.mine_toolbar_setting, R.id.mine_news_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_avator:
            case R.id.mine_username:
            case R.id.mine_usertel:
                // When already signed in, the header taps reach break and do nothing more.
                if (!TokenUtils.isLogin()) {
                    JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                        @Override
                        public void onLoginSuccess() {

                        }
                    });
                    return;
                }
                break;
            // Three paths reach ShopMainActivity with tab 1: after a login started here, after a
            // successful token refresh, or directly with a valid token. A failed refresh shows a
            // non-cancelable dialog whose only button leads to login, and that login's callback
            // does not open the shop screen.
            case R.id.mine_dingdan: {
                if (!TokenUtils.isLogin()) {
                    JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                        @Override
                        public void onLoginSuccess() {
                            Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                            intent.putExtra("tab", 1);
                            ActivityUtils.startActivity(intent);
                        }
                    });
                } else {
                    if (TokenUtils.isRefTokenExpired()) {
                        TokenUtils.refreshUserToken((JDActivity) getActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                            @Override
                            public void onTokenRefreshed(boolean success) {
                                if (success) {
                                    Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                                    intent.putExtra("tab", 1);
                                    ActivityUtils.startActivity(intent);
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setCancelable(false)
                                            .setTitle("登录信息已过期")
                                            .setMessage("您的登录信息已过期，请重新登录")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                                                        @Override
                                                        public void onLoginSuccess() {

                                                        }
                                                    });
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                        intent.putExtra("tab", 1);
                        ActivityUtils.startActivity(intent);
                    }

                }
                return;
            }
            // Same session handling as mine_dingdan, but it opens tab 2; a change to that flow has
            // to be repeated in both cases.
            case R.id.mine_kaquan:
            {
                if (!TokenUtils.isLogin()) {
                    JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                        @Override
                        public void onLoginSuccess() {
                            Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                            intent.putExtra("tab", 2);
                            ActivityUtils.startActivity(intent);
                        }
                    });
                } else {
                    if (TokenUtils.isRefTokenExpired()) {
                        TokenUtils.refreshUserToken((JDActivity) getActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                            @Override
                            public void onTokenRefreshed(boolean success) {
                                if (success){
                                    Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                                    intent.putExtra("tab", 2);
                                    ActivityUtils.startActivity(intent);
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setCancelable(false)
                                            .setTitle("登录信息已过期")
                                            .setMessage("您的登录信息已过期，请重新登录")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                                                        @Override
                                                        public void onLoginSuccess() {

                                                        }
                                                    });
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                        intent.putExtra("tab", 2);
                        ActivityUtils.startActivity(intent);
                    }
                }
                return;
            }
            // Hiding is local to this view; the next successful load of the matching banner, for
            // example after a district change, sets the section visible again.
            case R.id.mine_banner_close:
                mineBannerLayout.setVisibility(View.GONE);
                break;
            case R.id.mine_banner2_close:
                mineBanner2Layout.setVisibility(View.GONE);
                break;
            // Notices beyond the first page are reached only through this screen.
            case R.id.mine_news_more:
                // 加载全部
                ActivityUtils.startActivity(NoticeListActivity.class);
                break;
            case R.id.mine_toolbar_setting:
                ActivityUtils.startActivity(SettingsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the empty view between a failure state with a visible retry button (state 0) and a
     * loading state with the button hidden (any other value); returns early while the empty-view
     * parts are not yet inflated.
     */
    private void setEmptyState(int state) {
        if (emptyView == null || emptyText == null || emptyRetry == null) {
            return;
        }

        if (state == 0){
            emptyText.setText("加载失败");
            emptyRetry.setVisibility(View.VISIBLE);
        }else{
            emptyText.setText("加载中...");
            emptyRetry.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds each ServiceEntity to a grid cell with its title and icon. The click listener is set
     * on every bind so it captures the item of the row currently shown in that recycled cell.
     */
    class ServiceAdapter extends BaseQuickAdapter<ServiceEntity, BaseViewHolder> {
        public ServiceAdapter(List<ServiceEntity> data) {
            super(R.layout.item_service,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ServiceEntity item) {
            helper.setText(R.id.item_service_title, item.getTitle());
            helper.setImageResource(R.id.item_service_icon, item.getImageRes());

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getLink())) {
                        if (item.getLink().startsWith("http://") || item.getLink().startsWith("https://")){
                            Intent intent = new Intent(getActivity(),NewWebActivity.class);
                            intent.putExtra("url", item.getLink());
                            startActivity(intent);
                        }
                    } else {
                        onServiceEntityClicked(item);
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the exact title string; titles with no matching case do nothing, because the
     * switch has no default.
     */
    private void onServiceEntityClicked(ServiceEntity entity) {
        switch (entity.getTitle()) {
            case "失物招领":
                Intent intent = new Intent(getActivity(),ToolsWebActivity.class);
                intent.putExtra("title", "失物招领");
                intent.putExtra("url", "https://bulletin.example:8091/mobile/bulletin");
                startActivity(intent);
                break;
            case "检查更新":
                UpdateUtils.checkUpdateMIUI(false);
                break;
            case "应用分享":
                // Sharing and the mini program launch need no network call from this class; they
                // hand off to their SDKs.
                showShare();
                break;
            case "共享单车":
                startBikeMiniApp();
                break;
        }
    }

    /**
     * Fetches the first page of up to 8 notices. Every failure path keeps the list visible and
     * shows the retry button in its empty view. A non-empty result replaces the adapter data.
     */
    private void getNotices() {
        // Only the first page of at most 8 notices is requested; the full list opens from
        // mine_news_more.
        HttpParams params = new HttpParams();
        params.put("page",1);
        params.put("page_size",8);
        OkGo.<String>get("https://bus-api.example/api.php/v11/annc/getAnncData")
                .params(params)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if (stringResponse.code() == 200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonElement root = new JsonParser().parse(reader);
                                JsonObject rootObject = root.getAsJsonObject();
                                // On each failure branch the list stays visible and only the retry
                                // button is shown. Notices already in the adapter are not cleared,
                                // so the empty view and its button appear only while the adapter
                                // has no data.
                                if (rootObject.get("status") == null || rootObject.get("status").getAsInt() != 1 ||
                                        rootObject.get("data") == null){
                                    mineNewsRecycler.setVisibility(View.VISIBLE);
                                    emptyRetry.setVisibility(View.VISIBLE);
                                    return;
                                }
                                Type listType = new TypeToken<List<Notice>>(){}.getType();
                                Gson gson = new Gson();
                                List<Notice> notices = gson.fromJson(rootObject.get("data"), listType);
                                if (notices == null || notices.isEmpty()) {
                                    mineNewsRecycler.setVisibility(View.VISIBLE);
                                    emptyRetry.setVisibility(View.VISIBLE);
                                } else {
                                    mineNewsRecycler.setVisibility(View.VISIBLE);
                                    emptyRetry.setVisibility(View.GONE);
                                    // setNewData replaces the whole list, so a retry or a district
                                    // reload does not append duplicates.
                                    newsListAdapter.setNewData(notices);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mineNewsRecycler.setVisibility(View.VISIBLE);
                                emptyRetry.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mineNewsRecycler.setVisibility(View.VISIBLE);
                            emptyRetry.setVisibility(View.VISIBLE);
                        }
                    }

                    // Transport errors take the same path as a bad response: list visible, retry
                    // button shown.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mineNewsRecycler.setVisibility(View.VISIBLE);
                        emptyRetry.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the share panel with fixed text, title and page links plus the app name as the site.
     * SSO authorization is turned off first, and the local image from FileUtils is attached only
     * when its path is non-null.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享文本
        oks.setText("我正在使用\"龙口公交\"查询公交车的实时位置，你也来试试吧！");
        // 取本地分享图片路径
        String imgPath = new FileUtils(getActivity()).initImagePath();
        if (imgPath != null) {
            oks.setImagePath(imgPath);
        }
        oks.setTitle("\"龙口公交\"上线啦！候车不再焦急，一切尽在\"掌\"握");
        oks.setTitleUrl("http://app.example/gongjiao/");
        oks.setUrl("http://app.example/gongjiao/");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://app.example/gongjiao/");

        // 启动分享GUI
        oks.show(getActivity());
    }


    private void startBikeMiniApp() {
        // The top activity serves as the context for creating the WeChat API object.
        IWXAPI api = WXAPIFactory.createWXAPI(ActivityUtils.getTopActivity(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_ID";
        // Requests the release build of the mini program named by req.userName.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 回收
     */
    @Override
    public void onDestroyView() {
        // Unbinding clears the ButterKnife view references and unregistering stops EventBus
        // deliveries; both pair with the calls in onCreateView, so a recreated view registers
        // afresh without a duplicate registration.
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
