/*
 * Shows one contact's avatar, name and phone number with a video call button and a phone call
 * button. The contact arrives as JSON in the EXTRA_CONTACT extra written by start and is parsed
 * back in bindData, which also wires both debounced buttons. The phone button goes straight to
 * VideoChatInterceptUtil.checkAndStartCall, while the video button must first pass the checks in
 * startVideoChat before the call status is requested.
 */
package com.brirevan.i3launcher.other.newContact.view;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.DebouncedClickListener;
import com.brirevan.i3launcher.ContactBusinessUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.VideoChatInterceptUtil;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.VideoChatView;
import com.brirevan.utils.encode.JSONUtil;

public class VideoChatCallActivity extends FragmentActivity implements VideoChatView {

    public static final String TAG = "VideoChatCallActivity";
    /**
     * Length of a number that formatPhone splits into groups of 3, 4 and 4.
     */
    private static final int PHONE_LENGTH = 11;
    private ImageView avatarView, videoButton, phoneButton;
    private TextView nameText, phoneText;

    /**
     * Intent key shared by start, which writes the JSON, and bindData, which reads it.
     */
    public static final String EXTRA_CONTACT = "extra_contact";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vedio_chat_call_item);
        bindViews();
        bindData();
    }

    private void bindViews() {
        avatarView = findViewById(R.id.iv_video_chat_iamge);
        nameText = findViewById(R.id.tv_dideo_chat_name);
        phoneText = findViewById(R.id.tv_dideo_chat_phone);
        videoButton = findViewById(R.id.iv_choose_video);
        phoneButton = findViewById(R.id.iv_choose_phone);
    }

    private void bindData() {
        String json = getIntent().getStringExtra(EXTRA_CONTACT);
        final DbContact contact = JSONUtil.fromJSON(json, DbContact.class);
        // A signature built from the current time gives each load a new cache key, so the avatar
        // is fetched again on every open rather than reused; center crop runs before rounding, so
        // the dp_9 corners are cut on the cropped image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_custom_default)
                .error(R.drawable.default_custom_default)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_9))});

        Glide.with(this).load(contact.getPhotoPath()).apply(options).into(avatarView);
        // A null or empty salutation becomes an empty string before it is shown.
        String name = TextUtils.isEmpty(contact.getSalutation()) ? "" : contact.getSalutation();
        nameText.setText(name);
        formatPhone(contact.getMobileNumberNew());

        videoButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                startVideoChat(contact);
            }
        });

        phoneButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                VideoChatInterceptUtil.checkAndStartCall(VideoChatCallActivity.this, contact);
            }
        });
    }

    private void formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phoneText.setText("");
        } else if (PHONE_LENGTH == phone.length()) {
            String finalPhone = new StringBuilder()
                    .append(phone, 0, 3)
                    .append(" ")
                    .append(phone, 3, 7)
                    .append(" ")
                    .append(phone, 7, 11).toString();
            phoneText.setText(finalPhone);
        } else {
            phoneText.setText(phone);
        }
    }

    /**
     * The checks run in order and the first match shows a toast and stops; only a contact passing
     * all three reaches requestVideoChatStatus. The first blocks a contact with a friend watch id
     * while ContactBusinessUtil.isContactSyncEnabled() is false, and the third lets I13 contacts
     * with any other firmware fall through.
     */
    private void startVideoChat(DbContact contact) {
        if (!ContactBusinessUtil.isContactSyncEnabled() && !TextUtils.isEmpty(contact.getFriendWatchId())) {
            ToastUtil.show(this, getString(R.string.function_disabled_by_parents));
        } else if (contact.getViewSupportContext() != null && contact.getViewSupportContext() == 2) {
            ToastUtil.show(this, getString(R.string.friend_firmware_not_support_video_chat));
        } else if ("I13".equals(contact.getFriendModel())
                && (3 == contact.getContactType() || 5 == contact.getContactType())
                && (ContactBusinessUtil.VERSION_1_0_0.equals(contact.getFriendFirmware())
                || ContactBusinessUtil.VERSION_1_0_1.equals(contact.getFriendFirmware())
                || ContactBusinessUtil.VERSION_1_1_5.equals(contact.getFriendFirmware())
                || ContactBusinessUtil.VERSION_1_1_6.equals(contact.getFriendFirmware()))) {
            //I13手表在这些联系人类型和固件版本下同样提示不支持视频聊天
            ToastUtil.show(this, getString(R.string.friend_firmware_not_support_video_chat));
        } else {
            VideoChatInterceptUtil.requestVideoChatStatus(this, contact);
        }
    }

    /**
     * Callers open the screen through this method; the contact is serialized with JSONUtil so it
     * can travel as a String extra.
     */
    public static void start(Context context, DbContact contact) {
        Intent intent = new Intent(context, VideoChatCallActivity.class);
        intent.putExtra(EXTRA_CONTACT, JSONUtil.toJSON(contact));
        context.startActivity(intent);
    }
}
