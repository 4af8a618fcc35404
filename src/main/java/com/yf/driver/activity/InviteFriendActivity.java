/*
 * Shows the user's invite code and offers sharing to three platforms through ShareSDK. onCreate
 * sends a GET to /Base/getRecommendCode with the user's token. onHttpRequestSuccess parses the
 * reply and either shows the error info or puts the code into the text view. Each share button
 * builds that platform's ShareParams and calls share on it. The WeChat path first copies a bundled
 * asset image to external storage so that a file path can be set as the image.
 */
package com.yf.driver.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.InviteFriendCodeResponse;
import com.yf.driver.utils.MessageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class InviteFriendActivity extends BaseActivity implements OnClickListener {
	/**
	 * Appended to the string form of getClass() to make the request identifier passed with the
	 * HTTP call.
	 */
	final String INVITE_FRIEND_REQUEST_IDENTIFER = "invite_friend_reuqest";
	TextView inviteFriendCodeTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		inviteFriendCodeTxt = (TextView) findViewById(R.id.invite_friend_code_text);
		HashMap<String, String> requestParams = new HashMap<>();   
		requestParams.put("token", AllConsts.userInfo.token);
		// The reply arrives later in onHttpRequestSuccess, so the code text stays as laid out
		// until then.
		httpRequest(RequestUrl.getRequestPath("/Base/getRecommendCode"),BaseHttpRequstTask.REQUEST_TYPE.GET,
				requestParams , getClass()+INVITE_FRIEND_REQUEST_IDENTIFER);
		findViewById(R.id.share_friends).setOnClickListener(this);
		findViewById(R.id.share_qq_zome).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_friends:
			Wechat.ShareParams friendSp = new Wechat.ShareParams();
			friendSp.setTitle("小象分享标题");
			friendSp.setText("小象分享内容");
			// The copy has to run before setImagePath, because that path points at the copied
			// file; copy errors are only printed, and the share goes ahead regardless.
			moveImg2Sdcard();
			friendSp.setImagePath(Environment.getExternalStorageDirectory()+"/ic_launcher.png");
			friendSp.setSiteUrl("www.baidu.com");

			Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
			wxPlatform.share(friendSp);
			break;
		case R.id.share_qq_zome:
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle("测试分享的标题");
			sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
			sp.setText("测试分享的文本");
			sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
			sp.setSite("发布分享的网站名称");
			sp.setSiteUrl("发布分享网站的地址");
			Platform qzone = ShareSDK.getPlatform (QZone.NAME);
			qzone.share(sp);
			break;
		case R.id.share_sina:
			SinaWeibo.ShareParams sina = new SinaWeibo.ShareParams();
			sina.setTitle("小象分享标题");
			sina.setText("小象分享内容");
			sina.setSiteUrl("www.baidu.com");
			Platform sinap = ShareSDK.getPlatform (SinaWeibo.NAME);
			sinap.share(sina);
			break;
		}
	}

	/**
	 * Streams the asset ic_launcher.png into a file of the same name at the root of external
	 * storage. FileOutputStream opened without append truncates any earlier copy, so each WeChat
	 * share rewrites it. IOExceptions are printed, not thrown, and both streams are closed in
	 * finally when they were opened.
	 */
	private void moveImg2Sdcard() {
		InputStream in = null;
		FileOutputStream fout = null;
		try {
			in = getAssets().open("ic_launcher.png");
			fout = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "ic_launcher.png"));
			byte[] buff = new byte[8 * 1024];
			int len = 0;
			// read returns -1 at the end of the asset, which ends the loop, and each pass writes
			// only the len bytes actually read into the 8 KB buffer.
			while((len = in.read(buff)) > 0) {
				fout.write(buff, 0 ,len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (fout != null) fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		InviteFriendCodeResponse response = paser.paser(InviteFriendCodeResponse.class);
		// Only errcode 00002 is taken as failure and shows errinfo; any other value is treated as
		// success and shows the code.
		if(response.errcode.equals("00002")){
			MessageTools.showDialogOk(this, response.errinfo);
		}else{
			// The code is passed as a format argument to the invite_friend_code string resource.
			inviteFriendCodeTxt.setText(getString(R.string.invite_friend_code,response.code));
		}

	}
}
