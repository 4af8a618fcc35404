/*
 * Shows the driver's invite-sharing screen. onCreate binds the views, starts ShareSDK and posts a
 * request for the user's invite code, which yaoqingHander stores in yaoqingma. A tap on one of
 * five platform layouts reaches onClick, which resolves the platform name and calls
 * showShare(String). showShare builds a OnekeyShare sheet carrying the code and a link tagged with
 * the platform. A completed share triggers shareSuccess, which posts a report to the server.
 * ShareSDK is started in onCreate and stopped in onDestroy, so sharing is set up only between
 * those two calls.
 */
package com.yf.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.p_share.MainActivity;
import com.example.p_share.ShareBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.utils.CodeUtils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity {
    @BindView(R.id.base_top_bar)
    TopBarView baseTopBar;
    @BindView(R.id.sinaShareLayout)
    LinearLayout sinaShareLayout;
    @BindView(R.id.qzoneShareLayout)
    LinearLayout qzoneShareLayout;
    @BindView(R.id.friendsShareLayout)
    LinearLayout friendsShareLayout;
    @BindView(R.id.qqShareLayout)
    LinearLayout qqShareLayout;
    @BindView(R.id.wechatShareLayout)
    LinearLayout wechatShareLayout;


    /**
     * Invite code from the server. It stays null until the request succeeds and the reply holds
     * "code"; while it is null or empty, showShare uses a fixed code instead.
     */
    private String  yaoqingma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // The SDK must be initialized before onClick calls ShareSDK.getPlatform; it is paired with
        // stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        // The fetch starts at creation, but nothing waits for it, so a tap made before the reply
        // arrives shares the fixed fallback code.
        initYaoQingMa();

    }

    @Override
    protected void onDestroy() {
        // Stops the SDK started in onCreate before the base class tears the activity down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Posts asynchronously and returns at once; the result is handled only in yaoqingHander.
     */
    public void initYaoQingMa(){
        AsyncHttpClient client =new AsyncHttpClient();
        HashMap<String,String> para=new HashMap<>();
        // Reads the token from AllConsts.userInfo, so user info must already be loaded when this
        // screen opens. Like every value posted here, it is passed through
        // CodeUtils.encodeToString first.
        String token= CodeUtils.encodeToString(AllConsts.userInfo.token);
        para.put("token",token);
        // The map goes through BaseActivity's formatParas before RequestParams wraps it, so any
        // change made there becomes part of the request.
        formatParas(para);
        RequestParams params=new RequestParams(para);
        String url= RequestUrl.getRequestPath("/Base/getRecommendCode");
        client.post(url,params,yaoqingHander);
    }
    /**
     * Turns the invite-code reply into yaoqingma. If the body is not valid JSON, or has no "code",
     * a JSONException is logged and yaoqingma keeps its previous value.
     */
    AsyncHttpResponseHandler yaoqingHander=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // 响应体为Base64编码的JSON
            String content=new String(Base64.decode(responseBody,Base64.NO_WRAP));
            try {
                JSONObject jsonObject=new JSONObject(content);
                System.out.println("-----------yaoqing json : "+jsonObject);
                 yaoqingma=jsonObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request is only logged, so showShare keeps using the fallback code.
            error.printStackTrace();
        }
    };

    /**
     * A single handler serves all five layouts; the switch on view id picks the platform.
     */
    @OnClick({R.id.sinaShareLayout, R.id.qzoneShareLayout, R.id.friendsShareLayout, R.id.qqShareLayout, R.id.wechatShareLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sinaShareLayout:
                // Each case looks up the platform and passes only its name, which showShare
                // compares against each platform's NAME constant.
                Platform sinaPlat = ShareSDK.getPlatform(SinaWeibo.NAME);
                showShare(sinaPlat.getName());
                break;
            case R.id.qzoneShareLayout:
                Platform qzonPlat = ShareSDK.getPlatform(QZone.NAME);
                showShare(qzonPlat.getName());
                break;
            case R.id.friendsShareLayout:
                Platform friendsPlat = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(friendsPlat.getName());
                break;
            case R.id.qqShareLayout:
                Platform qqPlat = ShareSDK.getPlatform(QQ.NAME);
                showShare(qqPlat.getName());
                break;
            case R.id.wechatShareLayout:
                Platform wechatPlat = ShareSDK.getPlatform(Wechat.NAME);
                showShare(wechatPlat.getName());
                break;
        }
    }


    private void showShare(String platform) {
        // Fallback invite code, used until yaoqingma holds a non-empty server value.
        String yaocode="Vk2yxe";
        if (!TextUtils.isEmpty(yaoqingma)) {
            yaocode = yaoqingma;
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Only a non-null name is passed to setPlatform.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTitle("《星途货运司机端》");
        oks.setComment("星途货运司机端");
        oks.setSite("星途货运司机端");
        // The base link carries the invite code as its recommend parameter. The branch below
        // appends a from tag, so a QQ share ends with recommend=<code>&from=qq.
        String url="http://app.freight.example/www.php/Wap/H5?recommend="+yaocode;
        String text="星途邀请码："+yaocode+" \n闲置车?想拉货赚钱?"+"推荐您使用星途货运司机端APP！";
		oks.setText(text);
		// Each branch appends that platform's from tag. Every branch except SinaWeibo also sets
		// the logo as the image.
		if (platform.equals(QZone.NAME)) {
			url=url+"&from=qqzone";
			oks.setImageUrl("http://app.freight.example/Application/www/View/Public/images/logo.png");
		}else if(platform.equals(SinaWeibo.NAME)){
			url=url+"&from=weibo";
		}else if (platform.equals(Wechat.NAME)){
            url=url+"&from=weixin";
            oks.setImageUrl("http://app.freight.example/Application/www/View/Public/images/logo.png");
		}else if (platform.equals(WechatMoments.NAME)){
			url=url+"&from=weipengyou";
            oks.setImageUrl("http://app.freight.example/Application/www/View/Public/images/logo.png");
		}else if (platform.equals(QQ.NAME)){
			url=url+"&from=qq";
			oks.setImageUrl("http://app.freight.example/Application/www/View/Public/images/logo.png");
		}
		// The same finished link becomes the url, title link and site link, which is why these are
		// set only after the branch.
		oks.setUrl(url);
		oks.setTitleUrl(url);
		oks.setSiteUrl(url);

        // Each outcome shows a toast, but only a completed share reports to the server.
        oks.setCallback(new PlatformActionListener() {

            @Override//分享成功
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                Toast.makeText(ShareActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
                Log.i("-=-=-=-=-=-","name==="+platform.getName());
                // Runs once per completed share, so sharing twice posts two reports.
                shareSuccess();
            }

            @Override//分享失败
            public void onError(Platform platform, int action, Throwable t) {
                Toast.makeText(ShareActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
            }

            @Override//分享取消
            public void onCancel(Platform platform, int action) {

                Toast.makeText(ShareActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
            }
        });
        // 启动分享
        oks.show(this);
    }
	    /**
	     * 分享成功
	     */
	    AsyncHttpResponseHandler shareSuccessHander = new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply is decoded the same way as the invite-code reply. Its JSON is only
				// printed and nothing is stored.
				String content =new String(Base64.decode(responseBody,Base64.NO_WRAP));
				try {
					JSONObject json = new JSONObject(content);
					System.out.println("-----------shareSuccess json : "+json);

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
	     * Posts a report with type "2" and the user's token to the share-success endpoint;
	     * shareSuccessHander only logs the reply.
	     */
	    public void shareSuccess(){
	        AsyncHttpClient client = new AsyncHttpClient();
            HashMap<String,String> para=new HashMap<>();
            String type = CodeUtils.encodeToString("2");
            String token=CodeUtils.encodeToString(AllConsts.userInfo.token);
            para.put("type",type);
            para.put("token",token);
            formatParas(para);
            RequestParams params =new RequestParams(para);
	        String url = RequestUrl.getRequestPath("/Message/shareSuccess");

	        client.post(url,params,shareSuccessHander);
	    }

    /**
     * Second share path: it builds a ShareBean for p_share's MainActivity.showShare and applies
     * the per-platform changes in a callback at share time. Like showShare(String), it falls back
     * to the fixed code when yaoqingma is empty.
     */
    private void showShare() {
        String code;
        if (TextUtils.isEmpty(yaoqingma)){
            code="Vk2yxe";
        }
        else {
            code=yaoqingma;
        }

        // A final copy of the code lets the anonymous callback below capture it.
        final  String yaocode=code;

        ShareBean bean=new ShareBean();

        bean.title="《星途货运司机端》";
        bean.text="闲置车?想拉货赚钱?"+"推荐您使用星途货运司机端APP！";
        bean.imgUrl="http://app.freight.example/Application/www/View/Public/images/logo.png";
        bean.venueDesription="星途货运司机端";
        bean.site="星途货运司机端";
        bean.url="www.freight.example";
        bean.siteUrl="www.freight.example";
        bean.titleUrl="www.freight.example";
        bean.comment="好软件分享给你们~";

        bean.callback=new ShareContentCustomizeCallback() {
            @Override
            public void onShare( Platform platform, Platform.ShareParams paramsToShare) {
                String url="http://test.freight.example/www.php/Wap/index?recommend="+yaocode;
                // Each branch appends the platform's from tag to the link and adds the invite
                // code, either to the text or to the title.
                if (platform.getName().equals(QZone.NAME)) {
                    url=url+"&from=qqzone";
                    paramsToShare.setText( "邀请码："+yaocode+" "+paramsToShare.getText() );
                }else if(platform.getName().equals(SinaWeibo.NAME)){
                    url=url+"&from=weibo";
                    // For Weibo the link is appended first and the code prepended second, so the
                    // text becomes "邀请码：<code> <bean text>网址-><link>". The image path is then
                    // cleared.
                    paramsToShare.setText( paramsToShare.getText()+"网址->"+url);
                    paramsToShare.setText("邀请码："+yaocode+" " + paramsToShare.getText());
                    paramsToShare.setImagePath(null);
                }else if (platform.getName().equals(Wechat.NAME)){
                    url=url+"&from=weixin";
                    paramsToShare.setTitle( "星途邀请码："+yaocode );
                }else if (platform.getName().equals(WechatMoments.NAME)){
                    url=url+"&from=weipengyou";
                    paramsToShare.setTitle( "星途邀请码："+yaocode );
                }else if (platform.getName().equals(QQ.NAME)){
                    url=url+"&from=qq";
                    paramsToShare.setTitle( "星途邀请码："+yaocode );
                }
                // As in showShare(String), the tagged link is applied to all three link fields
                // after the branch.
                paramsToShare.setUrl( url );
                paramsToShare.setTitleUrl( url );
                paramsToShare.setSiteUrl( url );

            }
        };
        MainActivity.showShare( this,null,false,bean );

    }


}
