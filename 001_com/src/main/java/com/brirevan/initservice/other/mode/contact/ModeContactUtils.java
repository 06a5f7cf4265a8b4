/*
 * Picks contacts for mode whitelists from the contact manager's list, converted to DbContact. A
 * contact is chosen either by its type and role or by a per-mode digit in its call permission
 * string. getModeContactNumbers supplies the dial numbers that ModeContactManager puts in its
 * cursor.
 */
package com.brirevan.initservice.other.mode.contact;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.ContactManager;
import com.brirevan.i3launcher.ContactUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.other.mode.module.Mode;

import java.util.ArrayList;
import java.util.List;

public class ModeContactUtils {
    public static final String TAG = "ModeContactUtils";

    /**
     * 添加模式白名单默认处理方式
     * @param includeDefaultType 是否包含默认类型
     * @param roles 添加模式白名单的role
     * @return 符合条件的联系人
     */
    public static List<DbContact> getModeContactsDefault(Context context, boolean includeDefaultType, Integer ... roles) {
        List<DbContact> rawContacts = ContactUtils.toDbContacts(ContactManager.getInstance(context).getContacts());

        List<DbContact> modeContacts = new ArrayList<>();
        for (DbContact contact : rawContacts) {
            Integer contactType = contact.getContactType();
            Integer role = contact.getRole();
            if (includeDefaultType && null != contactType && contactType == 0) {
                modeContacts.add(contact);
            } else if (null != roles && roles.length > 0) {
                for (Integer roleFilter : roles) {
                    if (null != roleFilter && roleFilter.equals(role)) {
                        modeContacts.add(contact);
                        break;
                    }
                }
            }
        }
        return modeContacts;
    }

    public static List<DbContact> getModeContacts(Context context, Mode mode) {
        List<DbContact> rawContacts = ContactUtils.toDbContacts(ContactManager.getInstance(context).getContacts());

        List<DbContact> modeContacts = new ArrayList<>();
        for (DbContact contact : rawContacts) {
            // NORMAL keeps every contact without checking permissions.
            if (mode == Mode.NORMAL || isModeContact(mode, contact)) {
                modeContacts.add(contact);
            }
        }
        return modeContacts;
    }

    public static List<String> getModeContactNumbers(Context context, Mode mode) {
        List<DbContact> rawContacts = ContactUtils.toDbContacts(ContactManager.getInstance(context).getContacts());

        List<String> modeContactNumbers = new ArrayList<>();
        for (DbContact contact : rawContacts) {
            if (isModeContact(mode, contact)) {
                String mobileNum = contact.getMobileNumber();
                // Contacts without a mobile number are skipped; spaces are removed, but other
                // characters and duplicates are kept.
                if (null != mobileNum) {
                    mobileNum = mobileNum.replace(" ", "");
                    modeContactNumbers.add(mobileNum);
                }
            }

        }
        return modeContactNumbers;
    }

    public static boolean isModeContact(Mode mode, DbContact contact) {
        String callAuth = contact.getCallAuth();

        Logger.info(TAG, "isModeContact " + contact.getMobileNumberNew() + " - " + callAuth);

        // Without a permission string, a contact qualifies only with non-null type and role, and
        // either type 0 or role 1, 2, 5, 6, 7 or 8.
        if (TextUtils.isEmpty(callAuth)) {//无权限的联系人走默认逻辑
            return null != contact.getContactType() && null != contact.getRole() &&
                    (contact.getContactType() == 0 || contact.getRole() == 1 ||
                            contact.getRole() == 2 || contact.getRole() == 5 ||
                            contact.getRole() == 6 || contact.getRole() == 7 ||
                            contact.getRole() == 8);
        }

        // A null parentReview does not block; only the value 0 does.
        if (null != contact.getParentReview() && contact.getParentReview() == 0) {//不是家长审核状态的都为false
            return false;
        }

        // The loop returns true only if the character at the mode's index is '1', and an index
        // outside the string gives false. Example: callAuth "0110" with index 2 gives true, and
        // with index 5 gives false.
        int length = callAuth.length();
        int indexShift = mode.getModeConfig().getModeContactIndex();

        for (int i = 0; i < length; i++) {
            char p = callAuth.charAt(i);
            if (indexShift == i) {
                return p == '1';
            }
        }
        return false;
    }

}
