package com.example.p_share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Share helper: opens the one-key share dialog.
 */
public class MainActivity {

	public static void showShare(Context context, String platform, boolean silent) {
		showShare(context, platform, silent, new ShareBean());
	}

	/**
	 * @param platform a ShareSDK platform name, or null to let the user choose
	 * @param silent   share without showing the edit page
	 */
	public static void showShare(Context context, String platform, boolean silent, ShareBean bean) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setTitle(bean.title);
		oks.setTitleUrl(bean.titleUrl);
		oks.setText(bean.text);
		oks.setImageUrl(bean.imgUrl);
		oks.setUrl(bean.url);
		oks.setComment(bean.comment);
		oks.setSite(bean.site);
		oks.setSiteUrl(bean.siteUrl);
		oks.setShareContentCustomizeCallback(bean.callback);
		oks.show(context);
	}
}
