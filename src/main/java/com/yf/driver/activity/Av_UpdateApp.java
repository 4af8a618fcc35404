/*
 * Shows an available app version and can download and install it. onCreate reads the
 * AppVersionInfo from the "appinfo" extra, shows its name, date and notes, and then wires the
 * update button. Tapping the button opens a confirm dialog; its positive button builds a progress
 * dialog and starts a background download into the external Caches directory under apk_name. The
 * end of the download, or its failure, is posted through handler to the main thread. There the
 * progress dialog closes, and either the package installer opens or an error dialog is shown.
 */
package com.yf.driver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.entity.AppVersionInfo;
import com.yf.driver.utils.MessageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Av_UpdateApp extends Activity {

	Button mBtn_update;
	Context context;
	TextView mTv_name;
	TextView mTv_date;
	TextView mTv_notes;
	AppVersionInfo app;
	public ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_app_version);
		context = this;
		iniBasic();
		iniEvent();
	}

	public void iniBasic() {
		app = (AppVersionInfo) getIntent().getSerializableExtra("appinfo");
		// Without version info, only a dialog that finishes the activity is shown; the views stay
		// unbound, which iniEvent checks.
		if (app == null) {
			MessageTools.showDialogOk(this, "获取版本信息失败", false,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else {
			mTv_date = (TextView) findViewById(R.id.dh2_my_check_app_verson_info_codedate);
			mTv_name = (TextView) findViewById(R.id.dh2_my_check_app_verson_info_codename);
			mTv_notes = (TextView) findViewById(R.id.dh2_my_check_app_verson_info_notes);
			mTv_name = (TextView) findViewById(R.id.dh2_my_check_app_verson_info_codename);
			mBtn_update = (Button) findViewById(R.id.dh2_my_check_app_verson_info_update);

			try {
				String vname = "版本号 ：<font color=\"#FF6B0E\" >" + app.vname_n
						+ "</font>";
				mTv_name.setText(Html.fromHtml(vname));

				mTv_date.setText("发布日期 ：" + app.vdate_n);
				// The notes hold literal backslash-n pairs; turning them into newlines and
				// splitting gives one HTML line per note. For example, "Fix A" and "Fix B" become
				// "<font>Fix A<br/>Fix B<br/></font>".
				app.vinfo_n = app.vinfo_n.replace("\\n", "\n");
				String[] notes = app.vinfo_n.split("\n");
				StringBuffer sb = new StringBuffer("<font>");
				for (int i = 0; i < notes.length; i++) {
					sb.append(notes[i]);
					sb.append("<br/>");
				}
				sb.append("</font>");
				mTv_notes.setText(Html.fromHtml(sb.toString()));
			} catch (Exception e) {
				YFApplication.YFLog.i("xjj", "app -> updateApp -> basic exception : ");
				e.printStackTrace();
			}
		}
	}

	public void initDownLoad() {
		pBar = new ProgressDialog(context);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downFile(app.down_url);
	}

	private void doUpdate() {
		Dialog dialog = new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage("发现新版本，请立即更新！")// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener()// 设置确定按钮
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								initDownLoad();
							}

						}).setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	private void downFile(final String url) {
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					// A non-200 status becomes an IOException, so it reaches the same failure
					// dialog as a network error.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {
						File file = new File(
								getExternalFilesDir(AllConsts.app.cacheDirName),
								app.apk_name);

						if (!file.exists()) {
							if (!file.createNewFile())
								throw new IOException("cannot create " + file);
						}
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// The bar's maximum is the reported content length; progress advances by
						// each chunk only when that length is positive.
						int countc = Integer.parseInt(length + "");
						pBar.setMax(countc);
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								pBar.setProgress(pBar.getProgress() + ch);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// down is called only after the stream has been flushed and closed, so the
					// installer gets the whole file.
					down();
				} catch (Exception e) {
					e.printStackTrace();
					// This runs on the download thread, so dialog work is posted to the main
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							pBar.cancel();
							MessageTools.showDialogOk(context, "下载失败，请稍后重试");
						}
					});
				} finally {
					try {
						if (is != null) is.close();
						if (fileOutputStream != null) fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs on every path: it closes any stream still open and shuts down the
					// client's connections.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	private void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * Created during construction on the main thread, so it posts to the main looper.
	 */
	private Handler handler = new Handler();

	private void update() {
		// Opens the same path that downFile wrote to, so apk_name must stay the same between
		// download and install.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(
						getExternalFilesDir(AllConsts.app.cacheDirName), app.apk_name)),
				"application/vnd.android.package-archive");

		context.startActivity(intent);
	}

	private void iniEvent() {
		// Without version info iniBasic only shows its error dialog: no button to wire.
		if (mBtn_update == null)
			return;
		mBtn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUpdate();
			}
		});
	}
}
