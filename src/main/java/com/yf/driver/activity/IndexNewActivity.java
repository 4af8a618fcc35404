/*
 * Runs a driver's home screen: a two-page pager whose first page shows the driver's stats and the
 * current order offer and whose second page hosts an embedded map activity, plus a side drawer and
 * a popup menu. onResume registers orderReceiver and schedules two PushService tasks keyed by
 * getClass() plus an identifier, and onPause removes them with the same keys and unregisters the
 * receiver. The order task fetches the list, stores it as JSON in a cache and broadcasts
 * GET_ORDER_ACTION. The receiver reads that JSON back, shows the first order behind a 3-second
 * countdown and hands the list to the map page through callbackToken. Server replies carry an
 * errcode, and "00003" sends the user back to login and ends the process.
 */
package com.yf.driver.activity;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.p_share.MainActivity;
import com.example.p_share.ShareBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.backgroud.services.JPushService;
import com.yf.driver.backgroud.services.PushService;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.views.CircleImageView;
import com.yf.driver.base.views.ViewPagerCompat;
import com.yf.driver.entity.AppVersionInfo;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpBitmap;
import com.yf.driver.net.http.HttpCacheBitmap;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.net.http.response.HarryOrderResultResponse;
import com.yf.driver.net.http.response.IdexOrderResponse;
import com.yf.driver.net.http.response.IndexMenuDateItemModel;
import com.yf.driver.net.http.response.IndexUserInfo;
import com.yf.driver.net.http.response.User;
import com.yf.driver.net.http.response.UserBalanceResponse;
import com.yf.driver.net.http.response.UserInfosModel;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.AES;
import com.yf.driver.utils.AESUtils;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.ImageUtil;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.NetWorkUtil;
import com.yf.driver.utils.UnitConver;
import com.yf.driver.viewholders.IndexMenuListItemHolder;
import com.yf.driver.viewholders.IndexOrderInfoHolder_S;
import com.yf.driver.viewholders.IndexTopViewLayoutHolder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexNewActivity extends BaseActivity implements
        View.OnClickListener,
        NormalBaseAdapter.ItemBuilder,
        AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener{

    /**
     * Key under which onCreate puts callbackToken into the application's value stack, so the
     * embedded map page can reach the same holder and receive order updates.
     */
    public static final String ORDER_RECEIVER_CALL_BACK_TOKEN_KEY = "callbackToken";
    /**
     * Cache key of the accepting-orders toggle: initBtns reads it with a default of true, and the
     * send_car_btn click writes it back as "true" or "false".
     */
    public static final String SEND_CAR_FLAG_KEY = "is_send_car";
    ViewPagerCompat contentPager;
    ImageView navLeftMenu;
    NormalBaseAdapter<IndexMenuDateItemModel> menuAdapter;
    View orderInfoView;

    YFApplication myApplication;
    BroadcastReceiver orderReceiver;
    Vibrator vibrator;
    private String yaoqingma;
    static int popuMenuY = -1;
    static int bottomBarHeight = -1;
    /**
     * Request and task identifiers are always used as getClass() + identifier. The same string
     * must be used when a task is added and when it is removed, and onHttpRequestSuccess compares
     * against it to route each reply.
     */
    final String INDEX_ORDER_GET_TASK_IDENTIFER = "index_order_gettor_name";
    final String USER_INFO_REQUEST_IDENTIFER = "index_user_info_request";
    final String USER_BASEINFO_REQUEST_IDENTIFER="index_user_baseinfo_request";
    private AppVersionInfo mApp_version;
    private ACache mCache;
    final String USER_BALANCE_REUQEST_IDENTIFER = "index_user_balance_request";
    final String USER_HARRY_ORDER_REQUEST_IDENTIFER = "index_user_harry_order_request";
    /**
     * Broadcast action sent by the order polling task, and the only action orderReceiver is
     * registered for.
     */
    final String GET_ORDER_ACTION = "get_order_action";
    final String MAP_IDENTIFER = "order_map_view";
    final String NEW_MESSAGE_QUETRY_TASK_IDENTIFER = "quetry_new_messages";
    final String NEW_MESSAGE_REQUEST_IDENTIFER = "new_message_quest";
    final String LOCATION_TASK_NAME = "location_task";
    /**
     * Page indices into contents; onClick and onPageSelected compare the pager's current item
     * against them.
     */
    final int FIRST_CONTENT = 0;
    final int SECONT_CONTENT = 1;
    static int screenHeight = -1;
    /**
     * Popup menu width in dp, converted to pixels with UnitConver.dip2px when the popup is built
     * and again when it is updated.
     */
    final int menuWidthDpValue = 220;
    /**
     * One entry per pager page, so getCount returns 2. Only entry 0 is ever inflated, because
     * ContentAdapter returns mapView for page 1.
     */
    int[] contents = new int[]{//
            R.layout.activity_index_first_pager_up,//
            R.layout.activity_index_second_pager,//
    };
    /**
     * Shared parameter map reused by the message poll, the grab request, the balance request and
     * the driver info request. Each user clears it and puts its own keys before sending.
     */
    HashMap<String, String> requestParams = new HashMap<String, String>();
    /**
     * Static flag, true from onResume until the driver confirms leaving in onBackPressed. The
     * order poll shows dialogs and toasts only while it is true; otherwise a login timeout removes
     * the poll's own task.
     */
    public static boolean ISACTIVI;
    /**
     * Decor view of the embedded FilterMapActivity. It is created once in onCreate and returned as
     * pager page 1 every time that page is instantiated.
     */
    View mapView = null;

    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    /**
     * Boxed flag for whether the driver accepts orders. When false, the receiver empties every
     * incoming list and the grab click returns at once.
     */
    Boolean isSendCar = true;
    /**
     * Order currently shown in the bottom panel. It is set when a countdown starts and cleared on
     * an empty list or after a successful grab, and the grab click needs it to be non-null.
     */
    IdexOrderResponse.IndexOrderInfo currentShowOrder;
    /**
     * Order id of the last grab request, kept so the success branch can pass it to the details
     * screen.
     */
    String harryOrderId;
    @BindView(R.id.my_photo)
    CircleImageView myPhoto;
    @BindView(R.id.realNameTV)
    TextView realNameTV;
    @BindView(R.id.phoneNumTV)
    TextView phoneNumTV;
    /**
     * List object handed to the map page as "map_init_data". The receiver refills it in place with
     * clear and addAll, so the reference the map page holds keeps seeing the current orders.
     */
    List<IdexOrderResponse.IndexOrderInfo> orderList2MapView = new ArrayList<IdexOrderResponse.IndexOrderInfo>();

    /**
     * Holder whose callback the map page may set; the receiver invokes it after each broadcast.
     */
    ReceiverCallbackToken callbackToken;
    /**
     * Largest list size seen so far, and it only grows. Example: lists of 2, 2 and 3 orders alert
     * on the first and third. A drop to 1 does not alert, but an empty list clears hasTiped, so
     * the next non-empty list alerts again.
     */
    private int beforcount;
    @BindView(R.id.userInfoMenu)
    RelativeLayout userInfoMenu;
    @BindView(R.id.myMessageMenu)
    LinearLayout myMessageMenu;
    @BindView(R.id.moneyBagMenu)
    LinearLayout moneyBagMenu;
    @BindView(R.id.activityMenu)
    LinearLayout activityMenu;
    @BindView(R.id.setupMenu)
    LinearLayout setupMenu;
    /**
     * Unread-message marker, hidden in onCreate and shown or hidden by the message poll.
     */
    View newMsgFlagView = null;
    @BindView(R.id.menuLayout)
    LinearLayout menuLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Sound id returned by SoundPool.load in initSoundAbout, -1 before loading. tipAction plays it
     * and onDestroy unloads it.
     */
    int tipSoundID = -1;
    SoundPool soundPool;
    /**
     * hasTiped stops repeated alerts for the same order list. newMsgTiped is set once a
     * new-message alert has played and nothing here clears it, so that alert plays at most once
     * per activity instance.
     */
    boolean hasTiped = false;
    boolean newMsgTiped = false;
    /**
     * Driver profile taken from the driverInfo reply. refreshUserPhoto reads it, and the popup
     * menu reads it after a null check.
     */
    IndexUserInfo.IndexDriverInfo currentUserInfo;
    /**
     * Handles the invitation-code reply. The body is Base64 text holding JSON whose "code" field
     * becomes yaoqingma. On a parse error or a failed request the field stays unset, and the share
     * action uses its fallback code.
     */
    AsyncHttpResponseHandler yaoqingHander = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with NO_WRAP, then turned into a String with the platform default charset.
            String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
            try {
                JSONObject jsonObject = new JSONObject(content);
                System.out.println("-----------yaoqing json : " + jsonObject);
                yaoqingma = jsonObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            error.printStackTrace();
        }
    };
    /**
     * Popup menu created lazily in showMenu and then reused. iniEvent's handlers dismiss it before
     * navigating, and onItemClick calls isShowing on it.
     */
    PopupWindow userMenu;
    View menuScrollUpBtn;
    View menuScrollDownBtn;
    /**
     * Lets the map page receive each refreshed order list.
     */
    public interface ReceiverCallback {
        /**
         * 更新数据
         * @param orderInfos
         */
        void onReceive(List<IdexOrderResponse.IndexOrderInfo> orderInfos);
    }

    /**
     * Mutable holder, so onCreate can pass the reference to the map page before any callback has
     * been set.
     */
    public class ReceiverCallbackToken {
        public ReceiverCallback callback;
    }

    /**
     * Order matters here. The layout is set before ButterKnife.bind so the bound ids exist, and
     * sounds are prepared before any alert can fire. orderReceiver must exist before onResume
     * registers it. mapView must be built before the pager instantiates page 1, or a null view
     * would be added. The base info request at the end is answered in onHttpRequestSuccess.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_new);
        ButterKnife.bind(this);
        myApplication = (YFApplication) getApplication();
        // 启动极光推送的服务
        startService(new Intent(this, JPushService.class));
        // Cache used later to drop the saved "UserInfo" entry on a login timeout and to remember
        // order ids already seen.
        mCache= ACache.get(this);
        initSoundAbout();
        newMsgFlagView = this.findViewById(R.id.flag_4_new);
        newMsgFlagView.setVisibility(View.GONE);
        navLeftMenu = (ImageView) this.findViewById(R.id.index_user_menu_btn);
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        ContentAdapter pagerAdapter = new ContentAdapter();
        contentPager = (ViewPagerCompat) findViewById(R.id.contentPager);
        contentPager.setAdapter(pagerAdapter);
        navLeftMenu.setOnClickListener(this);
        findViewById(R.id.index_user_msg_btn).setOnClickListener(this);
        userInfoMenu.setOnClickListener(this);
        myMessageMenu.setOnClickListener(this);
        moneyBagMenu.setOnClickListener(this);
        setupMenu.setOnClickListener(this);
        activityMenu.setOnClickListener(this);
        contentPager.setOnPageChangeListener(this);

        // The order list reaches this receiver through AllConsts.cache.onceCache under
        // "order_in_cache_key", not in the intent, so the poller must write the cache before it
        // sends the broadcast.
        orderReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                try {
                    // With nothing cached, the default "" makes Gson return null; the null checks
                    // below cover that case.
                    String orderInfos = AllConsts.cache.onceCache.getBaseDataTypeValue("order_in_cache_key", String.class, "");
                    List<IdexOrderResponse.IndexOrderInfo> indexOrderInfos = new Gson()
                            .fromJson(orderInfos, new TypeToken<List<IdexOrderResponse.IndexOrderInfo>>() {
                            }.getType());
                    // The bottom panel is looked up on the first broadcast and then reused.
                    if (orderInfoView == null) {
                        orderInfoView = findViewById(R.id.index_bottom_order_info_layout);
                    }
                    // When the driver is not accepting, the list is forced empty so the empty
                    // branch runs. No order is shown, no alert sounds, and the map page gets an
                    // empty list.
                    if (!isSendCar) {
                        if (indexOrderInfos == null) {
                            indexOrderInfos = new ArrayList<IdexOrderResponse.IndexOrderInfo>();
                        }
                        indexOrderInfos.clear();
                    }
                    if (indexOrderInfos == null || indexOrderInfos.isEmpty()) {
                        currentShowOrder = null;
                        // The no-order placeholder is only shown in accepting mode; in the other
                        // mode changeCarState keeps the cancel view in its place.
                        if (isSendCar) {
                            orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.VISIBLE);
                        }
                        hasTiped = false;
                    } else {
                        if (indexOrderInfos.size() > beforcount) {
                            hasTiped = false;
                            beforcount = indexOrderInfos.size();
                        }
                        // Alerts at most once per list unless the size grew past beforcount; the
                        // trace on that field shows the cases.
                        if (!hasTiped) {
                            tipAction();
                            hasTiped = true;
                        }
                        // Only the first order is displayed. initIndexOrderInfoLayout has no
                        // effect while a countdown runs, so a new first order appears on a later
                        // broadcast, after the current countdown ends.
                        IdexOrderResponse.IndexOrderInfo indexOrderInfo = indexOrderInfos.get(0);
                        YFApplication.YFLog.d("xjj", "--------------new order------------- action show");
                        initIndexOrderInfoLayout(indexOrderInfo);
                        if (isSendCar) {
                            orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.GONE);
                        }
                        // Refilled in place rather than replaced, because the map page holds this
                        // list object.
                        orderList2MapView.clear();
                        orderList2MapView.addAll(indexOrderInfos);
                    }
                    // The callback gets the list even when it is empty. If accepting mode is on
                    // and nothing was cached, it receives null.
                    if (callbackToken != null && callbackToken.callback != null) {
                        callbackToken.callback.onReceive(indexOrderInfos);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        };
        // Embeds FilterMapActivity as a view. Its inputs (the "map_action" value, callbackToken
        // and orderList2MapView) go into the application's value stack before startActivity, so
        // the map can read them while starting. dispatchCreate must run on the
        // LocalActivityManager before startActivity.
        if (mapView == null) {
            LocalActivityManager manager = new LocalActivityManager(this, true);
            Intent intent = new Intent(this, FilterMapActivity.class);
            YFApplication app = ((YFApplication) getApplication());
            app.putValue2Stack("map_action", "map_action_harry_order");
            if (callbackToken == null) {
                callbackToken = new ReceiverCallbackToken();
            }
            app.putValue2Stack(ORDER_RECEIVER_CALL_BACK_TOKEN_KEY, callbackToken);
            app.putValue2Stack("map_init_data", orderList2MapView);
            manager.dispatchCreate(savedInstanceState);
            mapView = manager.startActivity(MAP_IDENTIFER, intent).getDecorView();
        }
        // The version check only runs when NetWorkUtil reports a network type other than -1. Any
        // exception from it is swallowed so startup continues.
        if (NetWorkUtil.getAPNType(this) != -1) {
            try {
                //检测版本更新
                check_version();
            } catch (Exception e) {
            }

        }
        try {
            initYaoQingMa();
        } catch (Exception e) {
            e.printStackTrace();
        }
        openGPS(this);
        /**请求用户信息*/
        HashMap<String, String> userInfoParams = new HashMap<String, String>();
        // The reply is routed by the USER_BASEINFO key and stored through setUserDetail only when
        // errcode is "00001".
        userInfoParams.clear();
        userInfoParams.put("token", AllConsts.userInfo.token);
        httpRequest(RequestUrl.getRequestPath("/Base/getMyInfo"), BaseHttpRequstTask.REQUEST_TYPE.GET, userInfoParams, getClass() + USER_BASEINFO_REQUEST_IDENTIFER);
    }

    /**
     * Posts the encoded token to getRecommendCode. The reply arrives asynchronously in
     * yaoqingHander, so yaoqingma stays unset until then and the share action falls back to a
     * default code.
     */
    public void initYaoQingMa() {

        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> para = new HashMap<>();
        para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
        formatParas(para);
        client.post(RequestUrl.getRequestPath("/Base/getRecommendCode"), new RequestParams(para), yaoqingHander);
    }

    /**
     * Wires the popup menu items once, when showMenu builds the popup; a null parent does nothing.
     * Every handler first dismisses userMenu so the popup is not left open over the screen it
     * opens.
     */
    private void iniEvent(View parent) {
        if (parent != null) {
            parent.findViewById(R.id.xxkp_fp_menu_asks).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            startActivity(new Intent(IndexNewActivity.this, ServiceActivity.class));
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_driverck).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            // Same extras as the user_menu_7 entry in onItemClick: the rules title
                            // and web_action 1.
                            Intent jumpIntent = new Intent(IndexNewActivity.this, NOJSWebActivity.class);
                            jumpIntent.putExtra("web_window_title", getString(R.string.driver_rules_window_title));
                            jumpIntent.putExtra("web_action", 1);
                            startActivity(jumpIntent);
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_empasks).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            Intent it = new Intent(IndexNewActivity.this, DriverDetailsOrEvaluationActivity.class);
                            it.putExtra("window_title", getString(R.string.evaluation_window_title));
                            startActivity(it);
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_myfriend).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }

                            System.out.println("====================================邀请码为:"+yaoqingma);

                            // Falls back to a fixed code when the invitation request has not
                            // returned yet or failed.
                            final String yaocode = TextUtils.isEmpty(yaoqingma) ? "Vk2yxe" : yaoqingma;
                            ShareBean bean = new ShareBean();
                            bean.title = "《蓝鲸速运司机端》";
                            bean.text = "闲置车?想拉货赚钱?推荐您使用蓝鲸速运司机端APP！";
                            bean.imgUrl = "http://app.driver-service.example/Application/www/View/Public/images/logo.png";
                            bean.venueDesription = "蓝鲸速运司机端";
                            bean.site = "蓝鲸速运司机端";
                            bean.url = "www.driver-service.example";
                            bean.siteUrl = "www.driver-service.example";
                            bean.titleUrl = "www.driver-service.example";
                            bean.comment = "好软件分享给你们~";

                            // Adjusts the share per platform. The link carries the code in a
                            // user_id query and gets a from tag: qqzone, weibo, weixin, weipengyou
                            // or qq. QZone and Weibo put the code before the text, and Weibo also
                            // appends the link to the text and drops the image. WeChat, Moments
                            // and QQ put the code in the title. Example: WeChat with code X gives
                            // a link ending in ?user_id=X&from=weixin. The final link is set as
                            // url, title url and site url, and any other platform gets it with no
                            // from tag.
                            bean.callback = new ShareContentCustomizeCallback() {
                                @Override
                                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                    String url = "http://www.driver-service.example?user_id=" + yaocode;

                                    if (platform.getName().equals(QZone.NAME)) {
                                        url += "&from=qqzone";

                                        paramsToShare.setText("邀请码：" + yaocode + " " + paramsToShare.getText());

                                    } else if (platform.getName().equals(SinaWeibo.NAME)) {
                                        url += "&from=weibo";

                                        // The link is appended first and the code prefixed second,
                                        // so the text reads code, original text, then link.
                                        paramsToShare.setText(paramsToShare.getText() + "网址->" + url);
                                        paramsToShare.setText("邀请码：" + yaocode + " " + paramsToShare.getText());
                                        paramsToShare.setImagePath(null);

                                    } else if (platform.getName().equals(Wechat.NAME)) {
                                        url += "&from=weixin";

                                        paramsToShare.setTitle("蓝鲸邀请码：" + yaocode);
                                    } else if (platform.getName().equals(WechatMoments.NAME)) {
                                        url += "&from=weipengyou";

                                        paramsToShare.setTitle("蓝鲸邀请码：" + yaocode);

                                    } else if (platform.getName().equals(QQ.NAME)) {
                                        url += "&from=qq";

                                        paramsToShare.setTitle("蓝鲸邀请码：" + yaocode);
                                    }

                                    paramsToShare.setUrl(url);
                                    paramsToShare.setTitleUrl(url);
                                    paramsToShare.setSiteUrl(url);


                                }
                            };

                            MainActivity.showShare(IndexNewActivity.this, null, false, bean);
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_myhome).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            Intent jumpIntent = new Intent(IndexNewActivity.this, UserBaseInfoActivity.class);
                            // Uses the request code so that onActivityResult reloads driver info
                            // after an edit.
                            startActivityForResult(jumpIntent, MODIFY_USER_INFOS_REUQEST_CODE);
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_mymoney).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            startActivity(new Intent(IndexNewActivity.this, MoneyBagActivity.class));
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_myorder).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            startActivity(new Intent(IndexNewActivity.this, MyOrdersActivity.class));
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_sendmenuck).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            startActivity(new Intent(IndexNewActivity.this, ChargeRulesActivity.class));
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_setting).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            startActivity(new Intent(IndexNewActivity.this, UserSettingActivity.class));
                        }
                    });
            parent.findViewById(R.id.xxkp_fp_menu_userasks).setOnClickListener(//
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userMenu != null) {
                                userMenu.dismiss();
                            }
                            startActivity(new Intent(IndexNewActivity.this, UserMindsActivity.class));
                        }
                    });
        }
    }

    /**
     * Reads the installed versionName and versionCode, then queries androidUpdate with the encoded
     * token and type "2". If the package lookup throws, handler stays null and no request is made.
     * The reply sets UserSettingActivity.mCan_update to -2 for a non-"00001" errcode or an empty
     * verCode, to 1 when the server code is higher, and to 0 otherwise. Example: installed 12 with
     * server "13" gives 1 and an update dialog, while server "12" gives 0.
     */
    public void check_version() {
        mApp_version = new AppVersionInfo();
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = null;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mApp_version.vname_o = pinfo.versionName;
            mApp_version.vcode_o = pinfo.versionCode;
            handler = new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Like the invitation reply, the body is Base64 text holding JSON.
                    String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
                    try {
                        JSONObject versionJson = new JSONObject(content);
                        if (!"00001".equals(versionJson.getString("errcode"))) {
                            UserSettingActivity.mCan_update = -2;
                            return;
                        }
                        YFApplication.YFLog.i("xjj", "app -> get app version info json : " + versionJson);
                        String code_str = versionJson.getString("verCode");
                        if (TextUtils.isEmpty(code_str)) {
                            Toast.makeText(IndexNewActivity.this, "抱歉,未成功获取网络版本", Toast.LENGTH_SHORT).show();
                            UserSettingActivity.mCan_update = -2;
                            return;
                        }
                        // A non-numeric verCode throws here and lands in the catch below, which
                        // shows an error toast.
                        int v_code_n = Integer.parseInt(code_str);
                        if (mApp_version.vcode_o < v_code_n) {
                            UserSettingActivity.mCan_update = 1;
                            mApp_version.vcode_n = v_code_n;
                            mApp_version.vname_n = versionJson.getString("verName");
                            mApp_version.vinfo_n = versionJson.getString("vernotes");
                            // Removes backslashes, so an escaped link such as a\/b becomes a/b.
                            mApp_version.down_url = versionJson.getString("apkurl").replace("\\", "");
                            mApp_version.vdate_n = versionJson.getString("verdate");
                            // A distinct file name built from the current time in milliseconds.
                            mApp_version.apk_name = System.currentTimeMillis() + ".apk";
                            // Turns literal backslash-n pairs from the JSON into real line breaks
                            // for the dialog.
                            mApp_version.vinfo_n = mApp_version.vinfo_n.replace("\\n", "\n");
                            MessageTools.showDialog(IndexNewActivity.this, "版本更新", "\n" + mApp_version.vinfo_n + "\n", false, "更新", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                    // The whole AppVersionInfo goes to Av_UpdateApp as the
                                    // "appinfo" extra, so that class must stay passable through an
                                    // Intent.
                                    Intent it = new Intent(IndexNewActivity.this, Av_UpdateApp.class);
                                    it.putExtra("appinfo", mApp_version);
                                    startActivity(it);
                                    dialogInterface.dismiss();
                                }
                            });
                        } else {
                            UserSettingActivity.mCan_update = 0;
                        }
                    } catch (Exception e) {
                        Toast.makeText(IndexNewActivity.this, "抱歉,获取网络版本信息异常", Toast.LENGTH_SHORT).show();
                        YFApplication.YFLog.i("xjj", "app -> get app version info do exception -> ");
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(IndexNewActivity.this, "抱歉,获取网络版本信息发生网络异常", Toast.LENGTH_SHORT).show();
                    YFApplication.YFLog.i("xjj", "app -> get app version info net exception -> ");
                    error.printStackTrace();

                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = RequestUrl.getRequestPath("/Base/androidUpdate");
        YFApplication.YFLog.i("xjj", "app -> get app version info net url -> " + url);
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
        para.put("type", CodeUtils.encodeToString("2"));
        formatParas(para);
        if (handler != null)
            client.get(url, new RequestParams(para), handler);
    }

    /**
     * Routes the volume keys to the music stream and sets that stream to half its maximum using
     * integer division; a maximum of 15 gives 7. The SoundPool plays one stream at a time, and the
     * new-order ring is loaded once here.
     */
    private void initSoundAbout() {

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 设置当前音量，参数为上面得到的音量值和一个标记
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                volumeMax / 2,
                AudioManager.FLAG_PLAY_SOUND);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        tipSoundID = soundPool.load(this, R.raw.ring_4_new_orders, 1);

    }

    /**
     * Runs each time page 0 is inflated and restores its two toggles from cacheData. An order_type
     * of 2 shows the often-match label; any other value, including the default 3, shows line
     * match. The accepting flag defaults to true and is applied through changeCarState with
     * contentView, because orderInfoView may still be null at this point.
     */
    private void initBtns(View contentView) {
        TextView typeBtn = (TextView) contentView.findViewById(R.id.line_match_btn);
        try {
            int type = AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", Integer.class, Integer.valueOf("3"));
            if (type == 2) {
                typeBtn.setText(R.string.yf_driver_index_often_match_btn_title);
            } else {
                typeBtn.setText(R.string.yf_driver_index_line_match_btn_title);
            }
            // Also refreshes the field that the receiver and the grab click read.
            isSendCar = AllConsts.cache.cacheData.getBaseDataTypeValue(SEND_CAR_FLAG_KEY, Boolean.class, true);
            int textResid = R.string.yf_driver_index_non_send_car_btn_title;
            if (isSendCar) {
                textResid = R.string.yf_driver_index_send_car_btn_title;
            } else {
                textResid = R.string.yf_driver_index_non_send_car_btn_title;
            }
            TextView sendBtn = (TextView) contentView.findViewById(R.id.send_car_btn);
            changeCarState(isSendCar, sendBtn, contentView);
            sendBtn.setText(textResid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Styles the accepting toggle: blue text and the selected icon when accepting, grey text and
     * the plain icon otherwise. It also swaps the cancel and no-order views in the bottom panel,
     * both in orderInfoView once that is found and in v when given; clicks pass null for v. Lookup
     * errors are logged and the button is still styled.
     */
    private void changeCarState(boolean isSendCar, TextView sendBtn, View v) {
        String color = "#686868";
        int icon_r = R.drawable.xxkp_opencar;
        try {
            if (isSendCar) {
                color = "#0098EE";
                icon_r = R.drawable.xxkp_opencar_select;
                if (orderInfoView != null) {
                    orderInfoView.findViewById(R.id.xxkp_fp_bottom_canclecar).setVisibility(View.GONE);
                    orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.VISIBLE);
                }
                if (v != null) {
                    v.findViewById(R.id.xxkp_fp_bottom_canclecar).setVisibility(View.GONE);
                    v.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.VISIBLE);
                }
            } else {
                if (orderInfoView != null) {
                    orderInfoView.findViewById(R.id.xxkp_fp_bottom_canclecar).setVisibility(View.VISIBLE);
                    orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.GONE);
                }
                if (v != null) {
                    v.findViewById(R.id.xxkp_fp_bottom_canclecar).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBtn.setTextColor(Color.parseColor(color));
        Drawable top_d = getResources().getDrawable(icon_r);
        // setCompoundDrawables draws nothing without bounds, so the drawable is given its minimum
        // size first.
        top_d.setBounds(0, 0, top_d.getMinimumWidth(), top_d.getMinimumHeight());
        sendBtn.setCompoundDrawables(null, top_d, null, null);
    }

    /**
     * False while an order countdown runs. initIndexOrderInfoLayout ignores calls until onFinish
     * or its finally block sets it back.
     */
    boolean orderTimerFinish = true;
    Handler handler = new Handler();
    /**
     * Whether the popup menu's name and photo are filled. It is cleared after a profile edit so
     * they load again.
     */
    boolean hasSet = false;

    /**
     * Shows one order in the bottom panel and starts a 3-second countdown during which the grab
     * button is disabled. Calls made while a countdown runs are dropped. The finally block
     * releases the flag when setup failed before the timer started; without it, a single error
     * would block every later order.
     */
    private void initIndexOrderInfoLayout(IdexOrderResponse.IndexOrderInfo indexOrderInfo) throws IOException {

        if (orderTimerFinish) {
            orderTimerFinish = false;
            currentShowOrder = indexOrderInfo;
            boolean timing = false;
            try {
                final IndexOrderInfoHolder_S holder = createViewHolder(IndexOrderInfoHolder_S.class, orderInfoView);
                // Same order_type mapping as initBtns: 2 is often match, and anything else is line
                // match.
                int type = AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", Integer.class, Integer.valueOf("3"));
                String typeString = getString(R.string.yf_driver_index_line_match_btn_title);
                if (type == 2) {
                    typeString = getString(R.string.yf_driver_index_often_match_btn_title);
                }
                holder.index_bottom_order_info_order_type_txt.setText("订单匹配类型：" + typeString);
                final View harrayBtn = findViewById(R.id.harry_order_btn);
                harrayBtn.setEnabled(false);
                holder.index_bootom_order_info_timer_second_txt.setVisibility(TextView.VISIBLE);
                // Runs 3000 ms in total with 1000 ms ticks. Each tick splits the remaining time
                // into minutes (ms/1000/60) and seconds (ms/1000%60), so about 2000 ms left shows
                // 0 minutes and 2 seconds. onFinish shows the grab label, hides the seconds, frees
                // the flag and enables the button.
                new CountDownTimer(3000, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String temp = millisUntilFinished / 1000 / 60 + "";
                        String timeMunite = orderInfoView.getContext().getString(R.string.index_order_info_timer_minute_txt, temp);
                        holder.index_bootom_order_info_timer_munite_txt.setText(timeMunite);
                        temp = millisUntilFinished / 1000 % 60 + "";
                        String timeSecond = orderInfoView.getContext().getString(R.string.index_order_info_timer_second_txt, temp);
                        holder.index_bootom_order_info_timer_second_txt.setText(timeSecond);
                    }

                    @Override
                    public void onFinish() {
                        holder.index_bootom_order_info_timer_munite_txt.setText("可抢单");
                        holder.index_bootom_order_info_timer_second_txt.setText(orderInfoView.getContext().getString(R.string.index_order_info_timer_second_txt, "0"));
                        holder.index_bootom_order_info_timer_second_txt.setVisibility(TextView.INVISIBLE);
                        orderTimerFinish = true;
                        harrayBtn.setEnabled(true);

                    }
                }.start();
                timing = true;
                // currentShowOrder was just set from the argument, so this branch is taken unless
                // null was passed in.
                if (currentShowOrder != null) {
                    orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.GONE);
                    // Puts the start, the waypoints numbered from 1 and the end on separate lines;
                    // with two waypoints the text has four lines.
                    String addressinfo = "起点：" + indexOrderInfo.origin;
                    if (indexOrderInfo.order_way != null && !indexOrderInfo.order_way.isEmpty()) {
                        for (int i = 0; i < indexOrderInfo.order_way.size(); i++) {
                            addressinfo += "\n途经点(" + (i + 1) + ")：" + indexOrderInfo.order_way.get(i).way;
                        }
                    }
                    addressinfo += "\n终点：" + indexOrderInfo.end;
                    holder.index_order_info_address_txt.setText(addressinfo);
                    holder.index_order_info_use_time_txt.setText("用车时间：" + indexOrderInfo.use_car_time);
                    // Html.fromHtml colors the distance and the price red.
                    String lc_str = "预估里程：<font color=\"#F22E37\" >" + indexOrderInfo.path_far + "km</font>";
                    holder.index_order_info_way_long_txt.setText(Html.fromHtml(lc_str));
                    String money_str = "预估运费：<font color=\"#F22E37\" >" + indexOrderInfo.carry_money + "元</font>";
                    holder.index_order_info_price_txt.setText(Html.fromHtml(money_str));
                    CharSequence sequence;
                    // A needback of "2" adds the red back-carry request after the client command,
                    // joined by a comma when a command exists. Otherwise only the command is
                    // shown, and an empty result shows the no-requirement text.
                    if (indexOrderInfo.needback.equals("2")) {
                        if (TextUtils.isEmpty(indexOrderInfo.client_command)) {
                            sequence = Html.fromHtml("<font color='red'>" + getString(R.string.order_back_carry_ask) + "</font>");
                        } else {
                            sequence = Html.fromHtml(indexOrderInfo.client_command + ",<font color='red'>" + getString(R.string.order_back_carry_ask) + "</font>");
                        }

                    } else {
                        sequence = new SpannableString(TextUtils.isEmpty(indexOrderInfo.client_command) ? "" : indexOrderInfo.client_command);
                    }
                    holder.index_order_info_client_comm_txt.setText(TextUtils.concat("客户要求：", TextUtils.isEmpty(sequence) ? "无" : sequence));
                    // A pay_pattern of "1" means online payment. A pay_pattern of "2" means
                    // offline payment by the shipper when pay_behalf is "1", or by the receiver
                    // when it is "2".
                    String pay_type = null;
                    if (indexOrderInfo.pay_pattern.equals("1")) {

                        pay_type = "在线支付";
                    } else if (indexOrderInfo.pay_pattern.equals("2")) {
                        if (indexOrderInfo.pay_behalf.equals("1")) {
                            pay_type = "发货方线下支付";
                        } else if (indexOrderInfo.pay_behalf.equals("2")) {
                            pay_type = "收货方线下支付";
                        }
                    }
                    String pay_str = "支付方式：<font color=\"#F22E37\" >" + pay_type + "</font>";
                    holder.index_order_pay_type_txt.setText(Html.fromHtml(pay_str));
                } else {
                    orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.VISIBLE);
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } finally {
                if (!timing) {
                    orderTimerFinish = true;
                }
            }
        }
    }

    /**
     * Registering orderReceiver here pairs with unregisterReceiver in onPause. Unregistering a
     * receiver that is not registered throws, so the two calls must stay in these two callbacks.
     * The polling tasks start after registration so the first broadcast has a listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ISACTIVI = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(GET_ORDER_ACTION);
        registerReceiver(orderReceiver, filter);
        try {
            startGetOrders();
            startNewMsgMonitor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the message poll under the same key that onPause removes, with a 10,000 ms
     * argument. doInBackground does nothing and onPostExecute builds the request. A reply errcode
     * of "00003" forces a new login, "00001" shows the marker and alerts once, and "00002" hides
     * the marker.
     */
    private void startNewMsgMonitor() {
        PushService.addBackgroudTask(getClass() + NEW_MESSAGE_QUETRY_TASK_IDENTIFER,
                new PushService.TaskRunable<Void>(10 * 1000L) {

                    @Override
                    protected void onPostExecute(Void result) {
                        requestParams.clear();
                        requestParams.put("token", AllConsts.userInfo.token);
                        try {
                            // city_id is stored as raw bytes and decoded as UTF-8. If it is absent
                            // or decoding fails, the request goes out without it.
                            requestParams.put("city_id", new String(AllConsts.cache.cacheData.get("city_id"), "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new HttpRequestTask(IndexNewActivity.class + NEW_MESSAGE_REQUEST_IDENTIFER) {

                            @Override
                            protected void translateParams() {
                                // Current time in seconds as text: a 13-digit millisecond string
                                // such as 1234567890123 becomes 1234567890. Its MD5 becomes the
                                // encryption key, and AESUtils.getSign turns the same seconds
                                // value into the sign sent beside the data.
                                String currentTime = System.currentTimeMillis() + "";
                                currentTime = currentTime.substring(0, currentTime.length() - 3);//cut three

                                String private_key = AESUtils.getMD5(currentTime);

                                Map<String, String> fparas = new HashMap<String, String>();
                                fparas.put("sign", AESUtils.getSign(currentTime));

                                StringBuffer sb = new StringBuffer();

                                // Each pair is written as key|encoded value and the pairs are
                                // joined with &, for example token|E(t)&city_id|E(c), in HashMap
                                // iteration order. A null value is encoded as an empty string.
                                for (String key : params.keySet()) {
                                    String paramValue = CodeUtils.encodeToString(params.get(key) == null ? "" : params.get(key));
                                    sb.append(key);
                                    sb.append("|");
                                    sb.append(paramValue);
                                    sb.append("&");
                                }
                                // Drops the trailing separator; an empty map leaves an empty
                                // string to encrypt.
                                if (sb.length() > 0)
                                    sb.deleteCharAt(sb.length() - 1);

                                String data_str = AESUtils.encrypt(sb.toString(), private_key);
                                fparas.put("data", data_str);
                                // The plain parameters are replaced, so only sign and data are
                                // sent.
                                params.clear();
                                params.putAll(fparas);
                            }

                            @Override
                            protected void onSuccess(ResponsePaser paser) {
                                BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
                                // On "00003", the OK button clears the saved "UserInfo", starts
                                // the login screen in a new task and kills this process.
                                if (response.errcode.equals("00003")) {
                                    MessageTools.showDialogOk(IndexNewActivity.this, "登录超时，请重新登录", false,
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(android.content.DialogInterface dialog, int which) {
                                                    mCache.remove("UserInfo");
                                                    Intent intent = new Intent(IndexNewActivity.this, LoginNewActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            });
                                } else {
                                    YFApplication.YFLog.i("xjj", "has new msg?? " + response.errcode + "   msg : " + response.errinfo);
                                    if (response.errcode.equals("00001")) {
                                        newMsgFlagView.setVisibility(View.VISIBLE);
                                        if (!newMsgTiped) {
                                            newMsgTiped = true;
                                            tipAction();
                                        }
                                    } else if (response.errcode.equals("00002")) {
                                        newMsgFlagView.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            protected void onFinish() {
                            }

                            @Override
                            protected void onFaild(Throwable t) {
                            }

                        }
                                .setParams(requestParams)
                                .setUrl(RequestUrl.getRequestPath("/Index/getMessage"))
                                .setRequestType(BaseHttpRequstTask.REQUEST_TYPE.GET)
                                .exec();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                });
    }

    /**
     * Vibrates for 500 ms and plays the ring at full left and right volume with loop 2, which
     * SoundPool plays three times in all.
     */
    private void tipAction() {
        vibratorAction();
        soundPool.play(tipSoundID, 1, 1, 0, 2, 1);
    }

    private void vibratorAction() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(500);
    }

    /**
     * Frees the sound pool and stops ShareSDK before the base class teardown runs.
     */
    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.unload(tipSoundID);
            soundPool.release();
            soundPool = null;
        }
        ShareSDK.stopSDK(this);

        super.onDestroy();
    }

    /**
     * Stops any running vibration, removes both polling tasks with the keys they were added under,
     * and unregisters the receiver. After this, no poll or broadcast reaches the activity while it
     * is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (vibrator != null) {
            vibrator.cancel();
        }
        PushService.removeBackgroudTask(getClass() + NEW_MESSAGE_QUETRY_TASK_IDENTIFER);
        PushService.removeBackgroudTask(getClass() + INDEX_ORDER_GET_TASK_IDENTIFER);
        unregisterReceiver(orderReceiver);
    }

    @Override
    public void onBackPressed() {

        // Confirming sends the user to the home screen instead of finishing the activity. It also
        // clears ISACTIVI, so later order poll replies show no dialog or toast.
        new AlertDialog.Builder(this)
                .setMessage("温馨提示")
                .setMessage("是否退出应用")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ISACTIVI = false;
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);
                    }
                })
                .show();

    }

    /**
     * Handles the drawer entries, the top bar buttons, and the page 0 buttons that ContentAdapter
     * wires to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_user_menu_btn:
                // On the map page the left button acts as back to page 0; on page 0 it opens the
                // drawer.
                if (contentPager.getCurrentItem() == SECONT_CONTENT) {
                    contentPager.setCurrentItem(FIRST_CONTENT);
                } else {
                    if (drawerLayout != null) {
                        drawerLayout.openDrawer(menuLayout);
                    }
                }
                break;
            case R.id.userInfoMenu:
                Intent userntent = new Intent(this, UserBaseInfoActivity.class);
                startActivityForResult(userntent, MODIFY_USER_INFOS_REUQEST_CODE);
                drawerLayout.closeDrawers();
                break;
            case R.id.myMessageMenu:
                //我的消息菜单
                startActivity(new Intent(this, SystemMessageActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.moneyBagMenu:
                startActivity(new Intent(this, MoneyBagActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.activityMenu:
                drawerLayout.closeDrawers();
                break;
            case R.id.setupMenu:
                startActivity(new Intent(this, UserSettingActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.line_match_btn:
                // The tag starts empty and is set to the button itself, so menuTxt is the clicked
                // TextView. Its label flips and order_type is stored as bytes: when the label
                // shows line match, it switches to often match and stores "2"; otherwise it stores
                // "3". createRequestParam reads the value on the next poll.
                TextView menuTxt = (TextView) v.getTag();
                if (menuTxt == null) {
                    v.setTag(v);
                }
                menuTxt = (TextView) v.getTag();
                String title = menuTxt.getText().toString();
                String orderType;
                if (title.equals(getString(R.string.yf_driver_index_line_match_btn_title))) {
                    menuTxt.setText(R.string.yf_driver_index_often_match_btn_title);
                    orderType = "2";
                } else {
                    menuTxt.setText(R.string.yf_driver_index_line_match_btn_title);
                    orderType = "3";
                }
                try {
                    AllConsts.cache.cacheData.put("order_type", orderType.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.send_car_btn:
                // The old label is read before setText. Example: when the label shows the
                // accepting title, the click calls changeCarState(false), sets isSendCar to false,
                // shows the non-accepting label and stores "false". The next click reverses each
                // step.
                TextView sendBtn = (TextView) v;
                int textResid = R.string.yf_driver_index_non_send_car_btn_title;
                if (sendBtn.getText().equals(getString(R.string.yf_driver_index_send_car_btn_title))) {
                    textResid = R.string.yf_driver_index_non_send_car_btn_title;
                    changeCarState(false, sendBtn, null);
                } else {
                    textResid = R.string.yf_driver_index_send_car_btn_title;
                    changeCarState(true, sendBtn, null);
                }
                isSendCar = !sendBtn.getText().equals(getString(R.string.yf_driver_index_send_car_btn_title));
                sendBtn.setText(textResid);
                try {
                    AllConsts.cache.cacheData.putStringValue(SEND_CAR_FLAG_KEY, isSendCar.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.harry_order_btn:

                // Ignored when no order is shown or the driver is not accepting. The reply is
                // routed by the USER_HARRY key in onHttpRequestSuccess.
                if (currentShowOrder == null || !isSendCar) {
                    return;
                }
                harryOrderId = currentShowOrder.orderId;
                requestParams.clear();
                requestParams.put("orderId", harryOrderId);
                requestParams.put("token", AllConsts.userInfo.token);
                httpRequest(RequestUrl.getRequestPath("/Index/orderRob"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + USER_HARRY_ORDER_REQUEST_IDENTIFER);
                break;
            case R.id.user_photo:
                Intent jumpIntent = new Intent(this, DriverDetailsOrEvaluationActivity.class);
                jumpIntent.putExtra("window_title", getString(R.string.evaluation_window_title));
                startActivity(jumpIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Builds the popup once and shows it on every call. The overridden showAtLocation fetches the
     * balance on every show and fills in the name and photo until hasSet is true. hasSet becomes
     * true only when the photo loads and a name was set. A loaded photo with no name keeps
     * retrying, and a failed load clears the flag.
     */
    private void showMenu(View v) {
        if (userMenu == null) {
            View menuView = View.inflate(this, R.layout.index_popu_menu_up, null);
            final TextView nameTxt = (TextView) menuView.findViewById(R.id.menu_user_name);
            final CircleImageView userPhoto = (CircleImageView) menuView.findViewById(R.id.user_photo);
            final TextView balanceText = (TextView) menuView.findViewById(R.id.index_popu_window_user_account_balance_txt);

            userMenu = new PopupWindow(menuView, UnitConver.dip2px(v.getContext(), menuWidthDpValue), ViewGroup.LayoutParams.MATCH_PARENT) {
                @Override
                public void showAtLocation(View parent, int gravity, int x, int y) {
                    super.showAtLocation(parent, gravity, x, y);
                    requestParams.clear();
                    requestParams.put("token", AllConsts.userInfo.token);
                    new HttpRequestTask(IndexNewActivity.this.getClass() + USER_BALANCE_REUQEST_IDENTIFER) {

                        @Override
                        protected void onSuccess(ResponsePaser paser) {
                            UserBalanceResponse response = paser.paser(UserBalanceResponse.class);
                            // Balance reply: "00003" forces a new login, "00002" shows the error
                            // text, and anything else shows the account, or 0 when it is empty.
                            if (response.errcode.equals("00003")) {
                                MessageTools.showDialogOk(IndexNewActivity.this, "登录超时，请重新登录", false,
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(android.content.DialogInterface dialog, int which) {
                                                mCache.remove("UserInfo");
                                                Intent intent = new Intent(IndexNewActivity.this, LoginNewActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        });
                            } else if (response.errcode.equals("00002")) {
                                Toast.makeText(IndexNewActivity.this, "usermenu" + response.errinfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (balanceText != null) {
                                    String s = TextUtils.isEmpty(response.userMoney.account) ? "0" : response.userMoney.account;
                                    balanceText.setText(s);
                                }
                            }
                        }

                        @Override
                        protected void onFinish() {
                        }

                        @Override
                        protected void onFaild(Throwable t) {
                            if (t != null) {
                                Toast.makeText(IndexNewActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(IndexNewActivity.this, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Same signing and encryption as the message poll; sign and data replace
                        // the plain token.
                        @Override
                        protected void translateParams() {
                            String currentTime = System.currentTimeMillis() + "";
                            currentTime = currentTime.substring(0, currentTime.length() - 3);//cut three

                            String private_key = AESUtils.getMD5(currentTime);

                            Map<String, String> fparas = new HashMap<String, String>();
                            fparas.put("sign", AESUtils.getSign(currentTime));

                            StringBuffer sb = new StringBuffer();

                            for (String key : params.keySet()) {
                                String paramValue = CodeUtils.encodeToString(params.get(key) == null ? "" : params.get(key));
                                sb.append(key);
                                sb.append("|");
                                sb.append(paramValue);
                                sb.append("&");
                            }
                            if (sb.length() > 0)
                                sb.deleteCharAt(sb.length() - 1);

                            String data_str = AESUtils.encrypt(sb.toString(), private_key);
                            fparas.put("data", data_str);
                            params.clear();
                            params.putAll(fparas);
                        }
                    }
                            .setParams(requestParams)
                            .setRequestType(BaseHttpRequstTask.REQUEST_TYPE.GET)
                            .setUrl(RequestUrl.getRequestPath("/Index/getAccount"))
                            .exec();
                    if (!hasSet) {
                        boolean hasSetName = false;
                        if (currentUserInfo != null && !TextUtils.isEmpty(currentUserInfo.realname)) {
                            nameTxt.setText(currentUserInfo.realname);
                            hasSetName = true;
                        }
                        final boolean tempNameR = hasSetName;
                        if (currentUserInfo != null && !TextUtils.isEmpty(currentUserInfo.vipPhoto)) {
                            new HttpCacheBitmap(currentUserInfo.vipPhoto)
                                    .setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {

                                        @Override
                                        public void onFinishLoad(Bitmap bitmap) {
                                            if (bitmap == null) {
                                                hasSet = false;
                                            } else {
                                                userPhoto.setImageBitmap(bitmap);
                                                hasSet = tempNameR & true;
                                            }
                                        }
                                    })
                                    .exec();
                        }
                    }
                }
            };

            // A background drawable and focus let a touch outside the popup or the back key
            // dismiss it.
            userMenu.setBackgroundDrawable(new BitmapDrawable());
            userMenu.setFocusable(true);
            userMenu.update();
            iniEvent(menuView);

        }
        // Shown at the window's left and top with x 0 and y popuMenuY, then resized to the menu
        // width and full height.
        userMenu.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0, popuMenuY);
        userMenu.update(v, UnitConver.dip2px(v.getContext(), menuWidthDpValue), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds one menu entry per class name. Titles and ids use R.string.user_menu_1 + i, which
     * relies on user_menu_1 to user_menu_10 having consecutive ids in this order. Index 5 maps to
     * user_menu_6 and UserBaseInfoActivity, the case that onItemClick opens with a request code.
     */
    private List<IndexMenuDateItemModel> createMenuList() {
        String[] jumpClasses = new String[]{//
                "com.yf.driver.activity.MyOrdersActivity",//
                "com.yf.driver.activity.MoneyBagActivity",//
                "com.yf.driver.activity.ChargeRulesActivity",//
                "com.yf.driver.activity.UserMindsActivity",//
                "com.yf.driver.activity.ServiceActivity",//
                "com.yf.driver.activity.UserBaseInfoActivity",//
                "com.yf.driver.activity.NOJSWebActivity",//
                "com.yf.driver.activity.InviteFriendActivity",//
                "com.yf.driver.activity.DriverDetailsOrEvaluationActivity",//
                "com.yf.driver.activity.UserSettingActivity"};//
        int menuCount = jumpClasses.length;
        List<IndexMenuDateItemModel> menus = new ArrayList<IndexMenuDateItemModel>();

        for (int i = 0; i < menuCount; i++) {
            menus.add(new IndexMenuDateItemModel(getString(R.string.user_menu_1 + i), R.string.user_menu_1 + i, jumpClasses[i]));
        }

        return menus;
    }

    /**
     * Routes each reply by the getClass() + identifier key its request was sent with.
     */
    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(getClass() + USER_INFO_REQUEST_IDENTIFER)) {
            IndexUserInfo tempInfo = paser.paser(IndexUserInfo.class);
            // Driver info reply: "00003" forces a new login, "00002" shows the error text, and
            // anything else stores the driver and fills the page 0 header.
            if (tempInfo.errcode.equals("00003")) {
                MessageTools.showDialogOk(IndexNewActivity.this, "登录超时，请重新登录", false,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                mCache.remove("UserInfo");
                                Intent intent = new Intent(IndexNewActivity.this, LoginNewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
            } else if (tempInfo.errcode.equals("00002")) {
                MessageTools.showDialogOk(IndexNewActivity.this, tempInfo.errinfo);
            } else {
                currentUserInfo = tempInfo.driver;
                if (currentUserInfo != null) {
                    TextView nameTxt = (TextView) findViewById(R.id.index_user_info_name);
                    nameTxt.setText(currentUserInfo.realname);
                    Window window = getWindow();
                    Class<IndexTopViewLayoutHolder> holderClass = IndexTopViewLayoutHolder.class;
                    View contentView = window.getDecorView();

                    try {
                        IndexTopViewLayoutHolder holder = createViewHolder(holderClass, contentView);
                        // lever is parsed as a float and truncated to give the star count, so
                        // "4.6" gives 4 stars. count_number must be an integer string.
                        holder.stars_white.setStars((int) Float.parseFloat(currentUserInfo.lever));
                        holder.index_top_layout_success_txt.setText(Integer.parseInt(currentUserInfo.count_number) + "\n成交数");
                        holder.index_top_layout_success_precent_txt.setText(currentUserInfo.driverPro + "\n成交率");
                        // The verified badge is shown only when isVer is 1; INVISIBLE keeps its
                        // space in the layout.
                        if(Integer.valueOf(currentUserInfo.isVer)==1) {
                            findViewById(R.id.xxkp_ftop_uck_ok).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.xxkp_ftop_uck_ok).setVisibility(View.INVISIBLE);
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    refreshUserPhoto();
                }
            }
        } else if (requestIdentifier.equals(getClass() + USER_BASEINFO_REQUEST_IDENTIFER)) {
            UserInfosModel userInfoModel = paser.paser(UserInfosModel.class);
            // Base info is stored only on "00001"; "00002" and any other code are ignored.
            if (userInfoModel.errcode.equals("00002")) {
            } else if (userInfoModel.errcode.equals("00001")) {
                myApplication.setUserDetail(userInfoModel.data);
            }
        }
        else if (requestIdentifier.equals(getClass() + USER_HARRY_ORDER_REQUEST_IDENTIFER)) {
            HarryOrderResultResponse response = paser.paser(HarryOrderResultResponse.class);
            // Any grab reply other than "00002" counts as success. The order id and LOADING_DATAS
            // go through the value stack to OrderDetailsActivity, and currentShowOrder is cleared,
            // so the grab click does nothing until another order is shown.
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(IndexNewActivity.this, response.errinfo);
            } else {
                YFApplication app = ((YFApplication) getApplication());
                app.putValue2Stack("order_details_num", harryOrderId);
                app.putValue2Stack("order_details_type", MyOrdersActivity.DATA_TYPE.LOADING_DATAS);
                startActivity(new Intent(this, OrderDetailsActivity.class));
                currentShowOrder = null;
            }
        }
    }

    /**
     * Loads vipPhoto through HttpCacheBitmap. The loaded image becomes a blurred page background
     * (radius 10), the page avatar and the drawer avatar. The drawer also gets the real name and,
     * when a saved login exists, the account from "login_acc_and_pwd", decrypted with User.getKey
     * and parsed from JSON. Errors in that step leave the phone text unchanged.
     */
    private void refreshUserPhoto() {
        new HttpCacheBitmap(currentUserInfo.vipPhoto)
                .setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {

                    @Override
                    public void onFinishLoad(Bitmap bitmap) {
                        View contentView = findViewById(R.id.first_pager_photo_bg);
                        Bitmap blurred = ImageUtil.fastblur(IndexNewActivity.this, bitmap, 10);
                        contentView.setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
                        CircleImageView vipPhoto = (CircleImageView) findViewById(R.id.user_photo);
                        vipPhoto.setImageBitmap(bitmap);
                        if (myPhoto != null) {
                            myPhoto.setImageBitmap(bitmap);
                        }
                    }
                })
                .exec();
        realNameTV.setText(currentUserInfo.realname + "");
        try {
            String accCache = AllConsts.cache.cacheData.getBaseDataTypeValue("login_acc_and_pwd", String.class, "");
            if (!TextUtils.isEmpty(accCache)) {
                String pwd = User.getKey(this);
                String accJson = AES.decode(pwd, accCache);
                User user = new Gson().fromJson(accJson, User.class);
                phoneNumTV.setText(user.acc);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the order poll under the key onPause removes, with a period from the cacheData
     * entry "order_loop_time" that defaults to 15,000 ms. Each run builds its params afresh
     * through createRequestParam, so a changed order_type applies from the next poll.
     */
    private void startGetOrders() throws NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException {
        long loopTime = AllConsts.cache.cacheData.getBaseDataTypeValue("order_loop_time", Long.class, 15 * 1000L);
        PushService.addBackgroudTask(getClass() + INDEX_ORDER_GET_TASK_IDENTIFER,// 
                new PushService.TaskRunable<Void>(loopTime) {
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Inside the anonymous task, getClass() is the task's own class, so this
                        // request key differs from the task key. The removal below uses
                        // IndexNewActivity.this.getClass() to match the key the task was added
                        // with.
                        new HttpRequestTask(getClass() + INDEX_ORDER_GET_TASK_IDENTIFER) {

                            // Same signing and encryption as the message poll.
                            @Override
                            protected void translateParams() {
                                String currentTime = System.currentTimeMillis() + "";
                                currentTime = currentTime.substring(0, currentTime.length() - 3);//cut three

                                String private_key = AESUtils.getMD5(currentTime);

                                Map<String, String> fparas = new HashMap<String, String>();
                                fparas.put("sign", AESUtils.getSign(currentTime));

                                StringBuffer sb = new StringBuffer();

                                for (String key : params.keySet()) {
                                    String paramValue = CodeUtils.encodeToString(params.get(key) == null ? "" : params.get(key));
                                    sb.append(key);
                                    sb.append("|");
                                    sb.append(paramValue);
                                    sb.append("&");
                                }
                                if (sb.length() > 0)
                                    sb.deleteCharAt(sb.length() - 1);

                                String data_str = AESUtils.encrypt(sb.toString(), private_key);
                                fparas.put("data", data_str);
                                params.clear();
                                params.putAll(fparas);
                            }

                            @Override
                            protected void onSuccess(ResponsePaser paser) {
                                IdexOrderResponse response = paser.paser(IdexOrderResponse.class);
                                if (response == null) return;
                                // While ISACTIVI is false, a login timeout removes this task
                                // instead of showing a dialog.
                                if (response.errcode.equals("00003")) {
                                    if (ISACTIVI) {
                                        MessageTools.showDialogOk(IndexNewActivity.this, "登录超时，请重新登录", false,
                                                new android.content.DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                                        mCache.remove("UserInfo");
                                                        Intent intent = new Intent(IndexNewActivity.this, LoginNewActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                    }
                                                });
                                    } else {
                                        PushService.removeBackgroudTask(IndexNewActivity.this.getClass() + INDEX_ORDER_GET_TASK_IDENTIFER);
                                    }
                                } else if (response.errcode.equals("00002")) {
                                    if (ISACTIVI) {
                                        Toast.makeText(IndexNewActivity.this, "订单定时任务" + response.errinfo, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // The list is written to the cache before the broadcast,
                                    // because orderReceiver reads it from there.
                                    String orderInfos = new Gson().toJson(response.orderList);
                                    try {
                                        AllConsts.cache.onceCache.putStringValue("order_in_cache_key", orderInfos);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("MGC","轮询请求订单START----orderInfos="+orderInfos);
                                    Intent intent = new Intent(GET_ORDER_ACTION);
                                    sendBroadcast(intent);
                                    try{
                                        // Gson writes an empty list as [], so this block runs only
                                        // when there are orders. The first order id is stored in
                                        // mCache for 3600*24*3 = 259200 seconds (three days) and
                                        // logged as new the first time it appears and as old after
                                        // that. Errors here are ignored.
                                        if(!"[]".equals(orderInfos)){
                                            String orderId=response.orderList.get(0).orderId;
                                            String cacheOrderId=mCache.getAsString(orderId);
                                            if(cacheOrderId==null){
                                                mCache.put(orderId,orderId,3600*24*3);
                                                Log.e("MGC","新订单"+orderId);
                                            }else {
                                                Log.e("MGC","旧订单"+cacheOrderId);
                                            }
                                        }
                                    }catch (Exception e){
                                    }
                                }
                            }

                            @Override
                            protected void onFinish() {
                            }

                            @Override
                            protected void onFaild(Throwable t) {
                            }
                        }
                                .setUrl(RequestUrl.getRequestPath("/Index/driverIndex"))
                                .setRequestType(BaseHttpRequstTask.REQUEST_TYPE.GET)
                                .setParams(createRequestParam())
                                .exec();
                    }

                });
    }

    /**
     * Builds the token and the order_type, which is read as a String with default "3". If the
     * cache read throws, the map comes back without one or both keys.
     */
    private Map<String, String> createRequestParam() {
        HashMap<String, String> orderRequestParams = new HashMap<String, String>();
        try {
            String orderType = AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", String.class, "3");
            YFApplication.YFLog.i("xjj", "type value is : " + orderType);
            orderRequestParams.put("token", AllConsts.userInfo.token);
            orderRequestParams.put("order_type", orderType);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orderRequestParams;
    }

    /**
     * Reloads driver info into the header. It is called when page 0 is inflated and after a
     * profile edit.
     */
    private void refreshUserInfoDataRequest() {
        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        httpRequest(RequestUrl.getRequestPath("/Index/driverInfo"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + USER_INFO_REQUEST_IDENTIFER);

    }

    /**
     * Reuses convertView when one is given and sets the title from menuAdapter's item at position.
     */
    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.index_menu_list_item, null);
        }
        try {
            IndexMenuListItemHolder holder = createViewHolder(IndexMenuListItemHolder.class, convertView);
            IndexMenuDateItemModel menu = menuAdapter.getItem(position);
            holder.index_menu_list_item_title.setText(menu.menuTile);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    final int MODIFY_USER_INFOS_REUQEST_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK from the profile screen reloads info and resets hasSet, so the popup
        // fetches the name and photo again on its next show.
        if (resultCode == RESULT_OK && requestCode == MODIFY_USER_INFOS_REUQEST_CODE) {
            refreshUserInfoDataRequest();
            hasSet = false;
        }
    }

    /**
     * Entries with an empty class name do nothing. Others close the popup and open their class.
     * user_menu_6 opens with a request code, user_menu_7 adds the rules title and web_action 1,
     * user_menu_8 opens the share sheet without starting the intent, and user_menu_9 adds the
     * evaluation title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IndexMenuDateItemModel menu = menuAdapter.getItem(position);
        if (!TextUtils.isEmpty(menu.jumpClassName)) {
            if (userMenu.isShowing()) {
                userMenu.dismiss();
            }
            int menuID = menu.menuId;
            try {
                // getJumpClass can throw ClassNotFoundException; it is logged and navigation is
                // skipped.
                Intent jumpIntent = new Intent(this, menu.getJumpClass());
                switch (menuID) {
                    case R.string.user_menu_6:
                        startActivityForResult(jumpIntent, MODIFY_USER_INFOS_REUQEST_CODE);
                        break;
                    case R.string.user_menu_7:
                        jumpIntent.putExtra("web_window_title", getString(R.string.driver_rules_window_title));
                        jumpIntent.putExtra("web_action", 1);
                        startActivity(jumpIntent);
                        break;
                    case R.string.user_menu_8:
                        MainActivity.showShare(this, null, false);
                        break;
                    case R.string.user_menu_9:
                        jumpIntent.putExtra("window_title", getString(R.string.evaluation_window_title));
                        startActivity(jumpIntent);
                        break;
                    default:
                        startActivity(jumpIntent);
                        break;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0 shows the menu icon and enables the pager. The map page disables it and shows the
     * back icon, which matches the left button's back action in onClick.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == FIRST_CONTENT) {
            navLeftMenu.setImageResource(R.drawable.user_menu);
            contentPager.setEnabled(true);
        } else {
            contentPager.setEnabled(false);
            navLeftMenu.setImageResource(R.drawable.top_return);
        }
    }

    /**
     * Page 0 is inflated anew at each instantiation, which also requests driver info, wires its
     * buttons to the activity and restores the toggles. Page 1 always reuses the single mapView.
     */
    class ContentAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return contents.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets mapView be added again when page 1 comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = null;
            if (position == FIRST_CONTENT) {
                contentView = LayoutInflater.from(container.getContext()).inflate(contents[position], null);

                refreshUserInfoDataRequest();
                contentView.findViewById(R.id.harry_order_btn).setOnClickListener(IndexNewActivity.this);
                contentView.findViewById(R.id.line_match_btn).setOnClickListener(IndexNewActivity.this);
                contentView.findViewById(R.id.send_car_btn).setOnClickListener(IndexNewActivity.this);
                contentView.findViewById(R.id.user_photo).setOnClickListener(IndexNewActivity.this);

                initBtns(contentView);

            } else {
                contentView = mapView;
            }
            // The page view doubles as the page key, which matches the identity check in
            // isViewFromObject.
            container.addView(contentView);
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Checks only the GPS provider. When it is off, a dialog offers the location settings screen
     * or dismissal.
     */
    public void openGPS(Context context) {
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER))    //判断GPS模块是否开启，如果没有则提示开启
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("请打开GPS");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //GPS模块
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }



}
