/*
 * Shows the privacy URL as a QR code with text below it, and hides itself through PopWindowManager
 * on a rightward fling. The constructor inflates the layout, takes the image view's layout size as
 * the QR size and starts generation. The bitmap is built on an Rx io thread and set on the main
 * thread. All touch events go to one GestureDetector, both before children see them and when they
 * reach this view.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.brirevan.i3launcher.AppResources14.LayoutRes;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brirevan.i3launcher.ResourceIds11;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.UrlBuilder;
import com.brirevan.systemui.pop.PopWindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shows the privacy link as a QR code; a fling to the right hides it.
 */
public class QRCodeLayout extends FrameLayout {
    private static final String TAG = "QRCodeLayout";
    private ImageView qrImageView;
    private TextView urlTextView;
    private String privacyUrl;
    /**
     * Filled from the image view's layout params before generation starts; the encoder and the
     * pixel loop expect fixed, positive pixel sizes.
     */
    private int qrWidth = 0;
    private int qrHeight = 0;
    private PopWindowManager popWindowManager;
    private GestureDetector gestureDetector;

    public QRCodeLayout(Context context) {
        super(context);
        initView(context);
        popWindowManager = PopWindowManager.getInstance(context);
        gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a rightward fling counts: the end point must lie more than 100 pixels to
                // the right of the start, and velocity is not checked.
                if (e2.getX() - e1.getX() > 100) {
                    popWindowManager.hideQrCode();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }


    private void initView(Context context) {
        privacyUrl = BrandStringUtils.getBrandedString(context, StringRes.https_privacy);
        LayoutInflater.from(context).inflate(LayoutRes.layout_qr_code, this);
        qrImageView = (ImageView) findViewById(ResourceIds11.ViewIds.iv_url);
        urlTextView = (TextView) findViewById(ResourceIds11.ViewIds.tv_string);
        ViewGroup.LayoutParams params = qrImageView.getLayoutParams();

        // Must be set before loadQrCodeAsync runs, because the background task reads these fields.
        qrWidth = params.width;
        qrHeight = params.height;
        loadQrCodeAsync();

        urlTextView.setText(ResourceIds11.StringIds.privacy_url);
    }

    /**
     * Builds the QR bitmap in the background and shows it on the main thread.
     */
    private void loadQrCodeAsync() {
        // Exceptions thrown while building reach showError through the Rx error path. A null
        // bitmap leaves the image empty because showQrBitmap ignores it.
        Observable.fromCallable((Callable<Bitmap>)() -> buildBitmap())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(this::showQrBitmap, this::showError);
    }

    private Bitmap buildBitmap() {
        return createDefaultQrBitmap(privacyUrl);
    }

    private void showQrBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            qrImageView.setImageBitmap(bitmap);
        }
    }

    private void showError(Throwable throwable) {
        Logger.error("PrivacyUriActivity", "buildQrCode throwable: " + throwable);
    }

    public Bitmap createDefaultQrBitmap(String url) {
        // Passes 1 as the default index to UrlBuilder.
        return createQrBitmap(url, 1);
    }


    public Bitmap createQrBitmap(String url,int index) {
        try {
            String newUrl = UrlBuilder.buildUrl(url, getContext(), null, index);
            // Returns null instead of encoding an empty string.
            if (TextUtils.isEmpty(newUrl)) {
                Logger.warning("PrivacyUriActivity","NewUrl is empty");
                return null;
            }

            Logger.debug("PrivacyUriActivity","createQRImage: " + newUrl);

            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error correction level, and margin 0 lets the code fill the
            // whole bitmap without a quiet-zone border.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);


            QRCodeWriter qrCodeWriter = new QRCodeWriter();

            BitMatrix matrix = qrCodeWriter.encode(newUrl, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            int[] pixels = new int[qrWidth * qrHeight];

            //双层for循环，填充像素点
            int onPixel = 0xff05311e;
            // Fills the pixels row by row: cell (x, y) goes to index y * qrWidth + x, so with
            // qrWidth 200 the cell (3, 2) lands at 403. Set modules get onPixel and all other
            // cells get opaque white.
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = onPixel;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }
            //因为用的是RGB_565，没有透明色

            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.RGB_565);
            if (bitmap == null) {
                return null;
            }
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);//设置像素数组进去，qrWidth，起点坐标，和宽度，因为上面填充像素点时已经饱和了全部二维码，所以直接设置全部bitmap的数组。
            return bitmap;

        } catch (WriterException e) {
            // Only WriterException is caught here; other runtime errors leave the method and reach
            // showError when it is called from loadQrCodeAsync.
            Logger.error("PrivacyUriActivity", "createQRImage()", e);//捕捉这个异常
            return null;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding events in the intercept hook lets the detector see a fling that starts over a
        // child view.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that reach this view itself go to the same detector.
        return gestureDetector.onTouchEvent(ev);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }
}
