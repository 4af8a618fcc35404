/*
 * Lets the user share either of two apps. A button click reaches onClick, which picks that app's
 * name and link. share fills a ShareBean with them and opens the share sheet through p_share's
 * MainActivity.showShare.
 */
package com.yf.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.p_share.MainActivity;
import com.example.p_share.ShareBean;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;

public class ShareDownloadActivity extends BaseActivity {
    @BindView(R.id.shareEmployerBtn)
    Button shareEmployerBtn;
    @BindView(R.id.shareDriverBtn)
    Button shareDriverBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_download);
        ButterKnife.bind(this);
    }


    /**
     * Both buttons reach this handler; each shares its own app.
     */
    @OnClick({R.id.shareEmployerBtn, R.id.shareDriverBtn})
    public void onClick(View view) {
        // Only the two bound ids can reach this switch; any other id would do nothing.
        switch (view.getId()) {
            case R.id.shareEmployerBtn:
                share("速达货主端", "www.shipper-share.example");
                break;
            case R.id.shareDriverBtn:
                share("速达司机端", "www.driver-share.example");
                break;
        }
    }

    /** Opens the share sheet for one app, with a ShareBean built as IndexActivity's invite menu builds one. */
    private void share(String app, String url) {
        // For example, the driver button gives the title "《速达司机端》" and puts the same link in url,
        // siteUrl and titleUrl. No image is set, unlike the bean built in ShareActivity.
        ShareBean bean = new ShareBean();
        bean.title = "《" + app + "》";
        bean.text = "推荐您使用" + app + "APP！";
        bean.site = app;
        bean.url = url;
        bean.siteUrl = url;
        bean.titleUrl = url;
        bean.comment = "好软件分享给你们~";
        MainActivity.showShare(this, null, false, bean);
    }
}
