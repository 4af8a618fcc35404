package com.yf.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;

/**
 * Screen with two share buttons, one for employers and one for drivers.
 */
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
     * Both buttons reach this handler; neither case takes any action.
     */
    @OnClick({R.id.shareEmployerBtn, R.id.shareDriverBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareEmployerBtn:
                break;
            case R.id.shareDriverBtn:
                break;
        }
    }
}
