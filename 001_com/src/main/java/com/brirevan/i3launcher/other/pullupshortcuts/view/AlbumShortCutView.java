/*
 * Shows up to three randomly chosen files from the public DCIM Camera folder as a flipping
 * carousel with dates, or a no-photo placeholder when none qualify; tapping opens an album
 * activity in a camera package. Attaching or regaining window focus calls onVisibleChanged(true),
 * which scans the folder on an IO scheduler and binds the result on the main thread; detaching or
 * losing focus stops flipping. The scan is skipped while the folder's modification time equals the
 * recorded one, so the shared photos list, guarded by synchronizing on itself, is rebuilt only
 * when the folder changes.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.widget.viewanim.ViewFlipper;
import com.brirevan.i3launcher.AppLaunchUtils;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.HeadBitmapUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.SystemBehaviorReporter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

public class AlbumShortCutView extends BaseShortCutView {


    public static final String TAG = "AlbumShortCutView";


    public static final String CAMERA_DIR_PATH = "/Camera/";


    private static final String LOG_TAG = "AlbumShortCutView";


    /**
     * Upper bound on files kept per scan, and so on the number of flipper children kept after a
     * rebuild.
     */
    private static final int MAX_DISPLAY_COUNT = 3;
    private Context context;

    private DateFormat dateFormat;


    private List<PhotoItem> photos;


    private ViewFlipper photoFlipper;


    private ViewGroup noPhotoView;


    private LayoutInflater inflater;


    private Resources resources;


    private Random random;


    private RequestOptions imageLoadOptions;


    /**
     * Folder modification time seen at the last rebuild; it starts at 0, so the first scan of an
     * existing folder with a nonzero time counts as a change.
     */
    private long lastAlbumUpdateTime;


    private String albumDirPath;


    /**
     * Last value passed to onVisibleChanged; replayed when the window regains focus so that focus
     * alone does not restart a card recorded as hidden.
     */
    private boolean isVisibleToUser;


    public AlbumShortCutView(Context context) {
        this(context, null);
    }


    public AlbumShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AlbumShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setLocalVisibility(VISIBLE);

        photos = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        resources = getResources();

        // Glide applies the transforms in order: crop to the view first, then round the corners
        // with a dp_10 radius, so the rounding is not cut away by the crop.
        imageLoadOptions = new RequestOptions()
                .transforms(new Transformation[]{new CenterCrop(),
                        new RoundedCorners(resources.getDimensionPixelSize(R.dimen.dp_10))});

        dateFormat = new SimpleDateFormat(context.getString(R.string.string_simple_date_format_yue_ri2), Locale.getDefault());
        random = new Random();


        setBackgroundResource(R.drawable.bg_album_shortcut);


        LayoutInflater.from(context)
                .inflate(R.layout.layout_album_shortcut, this);

        noPhotoView = (ViewGroup) findViewById(R.id.cl_no_photo);

        photoFlipper = (ViewFlipper) findViewById(R.id.vf_has_photo);


        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the base-class view state is 0, and in that case neither
                // the report nor the launch happens.
                if (getViewState() != 0) return;

                SystemBehaviorReporter.reportQuickQueryAlbum(context);
                openAlbum();
            }
        });


    }


    @Override
    public View getAddSubImageView() {
        Logger.info("BaseShortCutView", "Album initSubAddView...");
        return findViewById(R.id.view_add_sub);
    }


    @Override
    public View getContentView() {
        return findViewById(R.id.view_added);
    }


    @Override
    public String getShortcutName() {
        return context.getString(R.string.album_title);
    }


    private void openAlbum() {
        AppLaunchUtils.launchAppByPackage(context, "com.brirevan.camera.app",
                "com.brirevan.camera.app.module.album.view.AlbumActivity");
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus re-runs onVisibleChanged with the recorded visibility, which rescans
        // only if the card was visible; losing focus pauses flipping but leaves isVisibleToUser
        // unchanged.
        if (hasWindowFocus) {
            onVisibleChanged(isVisibleToUser);
        } else {
            photoFlipper.stopFlipping();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onVisibleChanged(true);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onVisibleChanged(false);
    }


    @Override
    public boolean isShortcutEnabled() {
        return ShortcutViewCanShowUtils.isAlbumAvailable();
    }



    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // A GONE card records nothing, scans nothing and does not stop flipping.
        if (getVisibility() == View.GONE) {
            return;
        }

        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {

            // Scan the camera folder off the main thread, then bind the result on the main thread
            Observable.fromCallable(new Callable() {
                @Override
                public Object call() throws Exception {
                    return queryAlbum();
                }


                public Boolean queryAlbum() {
                    // The path is built lazily on the background thread on the first scan and
                    // cached for later scans.
                    if (TextUtils.isEmpty(albumDirPath)) {
                        albumDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + CAMERA_DIR_PATH;
                        Logger.debug(LOG_TAG, "enter:albumDirPath=" + albumDirPath);
                    }

                    File file = new File(albumDirPath);
                    long lastModified = file.lastModified();

                    // File.lastModified returns 0 for a missing or unreadable folder, which is
                    // treated as unchanged so previous photos stay. Example: a modification time
                    // of 1000 against a recorded 1000 returns false, and the handler only restarts
                    // or stops flipping.
                    boolean isChanged = lastModified == 0 ? false : (lastModified != lastAlbumUpdateTime);
                    Logger.debug(LOG_TAG, "call:lastModified=" + lastModified + ",lastAlbumUpdateTime=" + lastAlbumUpdateTime);
                    if (!isChanged) {
                        return false;
                    }
                    lastAlbumUpdateTime = lastModified;

                    // Cleared before listing so that an empty or unlistable folder reaches the
                    // handler as an empty list and shows the placeholder.
                    synchronized (photos) {
                        photos.clear();
                    }

                    File[] files = file.listFiles();
                    // listFiles returns null on an I/O error or when the path is not a directory.
                    if (files == null || files.length == 0) {
                        return true;
                    }

                    List<File> fileList = new ArrayList<>(Arrays.asList(files));

                    // Keep a random selection of at most MAX_DISPLAY_COUNT files
                    while (fileList.size() > MAX_DISPLAY_COUNT) {
                        fileList.remove(random.nextInt(fileList.size()));
                    }

                    List<PhotoItem> newPhotos = new ArrayList<>();
                    for (File file1 : fileList) {
                        String path = file1.getAbsolutePath();

                        if (!HeadBitmapUtil.isBitmapValid(path)) continue;

                        newPhotos.add(new PhotoItem(path, file1.lastModified()));
                    }

                    // The whole list is swapped inside one lock, so the main-thread snapshot sees
                    // either the cleared list or the complete new one.
                    synchronized (photos) {
                        photos.clear();
                        photos.addAll(newPhotos);
                    }

                    return true;
                }


            }).subscribeOn(RxSchedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object result) {
                    handleResult((Boolean) result);
                }


                public void handleResult(Boolean albumDirChanged) {
                    // A copy is taken under the lock so the main thread never iterates the list
                    // while the background scan clears or refills it.
                    List<PhotoItem> photos;
                    synchronized (AlbumShortCutView.this.photos) {
                        photos = new ArrayList<>(AlbumShortCutView.this.photos);
                    }
                    // The empty check comes before the change check, so the placeholder is shown
                    // whether or not the folder changed.
                    if (CollectionUtils2.isEmpty(photos)) {
                        photoFlipper.stopFlipping();
                        photoFlipper.setVisibility(View.GONE);
                        noPhotoView.setVisibility(View.VISIBLE);
                        return;
                    }

                    photoFlipper.setVisibility(View.VISIBLE);
                    noPhotoView.setVisibility(View.GONE);

                    int photoCount = photos.size();
                    Logger.debug(LOG_TAG, "subscribe:albumDirChanged=" + albumDirChanged);
                    // An unchanged folder keeps the children already bound and only resumes or
                    // stops flipping for the current count.
                    if (!albumDirChanged) {
                        updateFlipping(photoCount);
                        return;
                    }

                    // Child count is matched to the photo count before the loop, so getChildAt(i)
                    // always has a child to rebind.
                    adjustChildViews(photoCount);

                    for (int i = 0; i < photoCount; i++) {
                        PhotoItem item = photos.get(i);

                        View child = photoFlipper.getChildAt(i);
                        TextView dateView = (TextView) child.findViewById(R.id.tv_date);
                        ImageView photoView = (ImageView) child.findViewById(R.id.iv_photo);

                        dateView.setText(item.getDateText());
                        Glide.with(context).asDrawable()
                                .load(item.path)
                                .apply(imageLoadOptions)
                                .into(photoView);
                    }

                    updateFlipping(photoCount);
                }


            });
        } else {
            photoFlipper.stopFlipping();
        }
    }


    /**
     * A single photo stays still; flipping starts only with two or more.
     */
    private void updateFlipping(int photoCount) {
        if (photoCount > 1) {
            photoFlipper.startFlipping(false);
        } else {
            photoFlipper.stopFlipping();
        }
    }


    /**
     * Existing children are reused and only the count changes. For example, 1 child and 3 photos
     * inflates 2 more; 3 children and 1 photo removes the child at index 0 twice.
     */
    private void adjustChildViews(int photoCount) {
        int increaseLen = photoCount - photoFlipper.getChildCount();
        if (increaseLen > 0) {
            for (int i = 0; i < increaseLen; i++) {
                inflater.inflate(R.layout.item_album_shortcut, photoFlipper);
            }
        } else {
            while (increaseLen < 0) {
                photoFlipper.removeViewAt(0);
                increaseLen++;
            }
        }
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelOffset(R.dimen.dp_64);
        super.setLayoutParams(params);
    }






    /**
     * Inner class, so getDateText can use the outer view's dateFormat, built from a string
     * resource with the default locale.
     */
    class PhotoItem {


        private String path;


        private long lastModified;


        public PhotoItem(String path, long lastModified) {
            this.path = path;
            this.lastModified = lastModified;
        }


        private String getDateText() {
            // The date shown is the file's own modification time, not the folder's.
            return dateFormat.format(new Date(lastModified));
        }
    }
}
