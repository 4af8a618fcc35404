// Stand-in for onekeyshare's share dialog (social share UI, not served): no platform is reachable.
// Without a platform, show() opens a plain sheet with the title, text and link, whose one button
// cancels; with a platform, or when the sheet closes, the share is reported cancelled to the
// callback, if one is set.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String platform;
	private String title;
	private String text;
	private String url;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		if (platform == null) {
			new AlertDialog.Builder(context).setTitle(title).setMessage(text + "\n" + url)
					.setNegativeButton("取消", null)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							cancelled();
						}
					}).show();
		} else {
			cancelled();
		}
	}

	private void cancelled() {
		if (callback != null) {
			callback.onCancel(platform == null ? null : ShareSDK.getPlatform(platform), 0);
		}
	}
}
