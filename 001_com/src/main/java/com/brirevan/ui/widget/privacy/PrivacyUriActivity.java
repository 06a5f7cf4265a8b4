package com.brirevan.ui.widget.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.QrCodeEncoder;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私/协议页面：手表上不打开网页，显示标题和链接的二维码，用手机扫码查看
 */
public class PrivacyUriActivity extends Activity {
    private static final String TAG = "PrivacyUriActivity";

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_PAGE_ID = "pageId";

    /**
     * @param index  链接的页码（index 参数）
     * @param pageId 页面标识，非空时作为 pageId 参数加到链接上
     */
    public static void start(Context context, String url, String title, int index, String pageId) {
        Intent intent = new Intent(context, PrivacyUriActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_PAGE_ID, pageId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPrivacyPage(Context context, String url, String title, int index) {
        start(context, url, title, index, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_uri);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        TextView titleView = (TextView) findViewById(R.id.tv_privacy_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        Map<String, String> params = null;
        String pageId = intent.getStringExtra(EXTRA_PAGE_ID);
        if (!TextUtils.isEmpty(pageId)) {
            params = new HashMap<>();
            params.put(EXTRA_PAGE_ID, pageId);
        }
        String url = UrlBuilder.buildUrl(intent.getStringExtra(EXTRA_URL), this, params,
                intent.getIntExtra(EXTRA_INDEX, 0));
        Logger.debug(TAG, "url: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int size = getResources().getDisplayMetrics().widthPixels / 2;
        Bitmap qrBitmap = new QrCodeEncoder(size, size).encode(url);
        if (qrBitmap != null) {
            ((ImageView) findViewById(R.id.iv_privacy_qr)).setImageBitmap(qrBitmap);
        }
    }
}
