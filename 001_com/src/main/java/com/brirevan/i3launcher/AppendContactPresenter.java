/*
 * Validates a new contact's name and phone number on the watch, then sends the contact to the
 * server and hands the result to the attached view. Callers are expected to run validateInput
 * first, because addContact sends whatever it is given. Each failed check shows a toast and stops
 * at the first problem. The add request runs on a background scheduler and its result arrives on
 * the main thread. There, a success builds a DbContact carrying the server id, and a failure is
 * matched against error codes in its message to pick a toast.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.other.newContact.http.ContactRequestBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import rx.functions.Action1;

public class AppendContactPresenter extends BasePresenter<AppendContactView> {
    private static final String TAG = "AppendContactPresenter";
    private Context mContext;
    /**
     * Length bounds count a leading '+', so "+1" (two characters) passes and a lone "1" fails.
     */
    private static final int MAX_PHONE_LENGTH = 14;
    private static final int MIN_PHONE_LENGTH = 2;
    /**
     * Server error codes are matched as substrings of the throwable's message, not compared for
     * equality.
     */
    private final String ALREADY_EXISTS_CODE = "000006";
    private final String MAX_CONTACT_CODE = "000012";
    private static final String FREQUENT_REQUEST_CODE = "1003";

    public AppendContactPresenter(Context mContext) {
        this.mContext = mContext;
    }

    public void addContact(final String salutation, final String mobileNumber) {
        String watchId = WatchUtil.getWatchId();
        ContactRequestBean requestBean = new ContactRequestBean();
        requestBean.setWatchId(watchId);
        requestBean.setMobileNumberNew(mobileNumber);
        requestBean.setSalutation(salutation);
        new ContactRequestService(mContext)
                .addContact(requestBean)
                .subscribeOn(RxSchedulers.background())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        DbContact contact = new DbContact();
                        contact.setContactServerId(s);
                        contact.setSalutation(salutation);
                        contact.setMobileNumberNew(mobileNumber);
                        // The view may already be detached when the response arrives; then the
                        // contact is dropped and no build report is sent.
                        if (getView() != null) {
                            getView().onContactAdded(contact);
                            CallLogBehaviorReport.reportBuildContact(mContext, s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.info(TAG, "contactRequest error throwable " + throwable);
                        // An error with no message, or one that matches none of the three codes,
                        // is only logged and shows no toast.
                        if (throwable.getMessage() == null) {
                            return;
                        }
                        // The codes are tested in this order, so a message containing more than
                        // one code shows only the first match's toast.
                        if (throwable.getMessage().contains(ALREADY_EXISTS_CODE)) {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.contact_alrealdy_exit));
                        } else if (throwable.getMessage().contains(FREQUENT_REQUEST_CODE)) {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.frequent_request));
                        } else if (throwable.getMessage().contains(MAX_CONTACT_CODE)) {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.contact_num_max));
                        }
                    }
                });
    }

    public boolean validateInput(String salutation, String mobileNumber) {
        if (TextUtils.isEmpty(salutation)) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.please_input_name));
            return false;
        }

        // Removing spaces changes only this local copy, so a name made only of spaces, like "   ",
        // fails here with the invalid-name message, while the caller's string keeps its spaces.
        salutation = salutation.replace(" ", "");

        if (TextUtils.isEmpty(salutation)) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.please_input_valid_name));
            return false;
        }

        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.please_input_phone));
            return false;
        }

        if (hasInvalidChars(salutation)) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.please_input_valid_name));
            return false;
        }

        if (!isValidPhoneNumber(mobileNumber)) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.please_input_valid_number));
            return false;
        }

        // Format is checked before length, so "12a" reports an invalid number and
        // "123456789012345" (15 digits) reports an incomplete one.
        if (mobileNumber.length() < MIN_PHONE_LENGTH || mobileNumber.length() > MAX_PHONE_LENGTH) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.please_input_whole_phone));
            return false;
        }

        return true;
    }

    /**
     * 判断姓名是否包含特殊字符
     */
    private boolean hasInvalidChars(String salutation) throws PatternSyntaxException {
        // With find(), a single character outside this class is enough to reject the name; spaces
        // were already removed by validateInput, and the pattern is compiled on every call.
        String regEx = "[^0-9a-zA-Z-一-龥\\u0E00-\\u0E7F\\s*]+";
        Pattern r = Pattern.compile(regEx);
        Matcher m = r.matcher(salutation);
        return m.find();
    }

    /**
     * 判断手机号是否合理
     */
    private boolean isValidPhoneNumber(String mobileNumber) throws PatternSyntaxException {
        // With matches(), the whole string must be an optional single '+' followed by digits only,
        // so "+8613800000000" passes and "138 0000" or "+" fails.
        String regEx = "\\+{0,1}[0-9]{1,}";
        Pattern r = Pattern.compile(regEx);
        Matcher m = r.matcher(mobileNumber);
        return m.matches();
    }
}
