/*
 * Orders DbContact entries for a list, where a negative result places c1 before c2. Contacts with
 * no contact type go last and frequent ones ("Y") lead. Type 0 contacts come before other types,
 * and among the other types those with a mobile id come first, then those of type 2. Ties at each
 * level fall through to compareBySalutation, which ranks by salutation, by server and number ids,
 * by a leading digit, and by the first letter from FirstLetterUtil.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.Comparator;

public class ContactComparator implements Comparator {
    private static final String SHORT_NUMBER_MARK = "短号";
    private static final String CONTACT_TYPE_FREQUENT_FLAG = "Y";

    /**
     * Elements are cast to DbContact, so any other element type throws ClassCastException.
     */
    @Override
    public int compare(Object lhs, Object rhs) {

        return compareContacts((DbContact) lhs, (DbContact) rhs);
    }

    public int compareContacts(DbContact c1, DbContact c2) {

        return compareByContactType(c1, c2);
    }

    private int compareByContactType(DbContact c1, DbContact c2) {
        // A null type sorts after any non-null one; handling it first means the unboxing into
        // type1 and type2 below never meets null.
        if (c2.getContactType() == null && c1.getContactType() == null) {
            return 0;
        } else if (c2.getContactType() == null) {
            return -1;
        } else if (c1.getContactType() == null) {
            return 1;
        }

        // When c2 is frequent and its numberId equals c1's server id, c1 comes first, and the
        // mirror case puts c2 first.
        if(CONTACT_TYPE_FREQUENT_FLAG.equals(c2.getIsFrequent()) && !TextUtils.isEmpty(c2.getNumberId()) &&
                c2.getNumberId().equals(c1.getContactServerId())){
            return -1;
        }
        if(CONTACT_TYPE_FREQUENT_FLAG.equals(c1.getIsFrequent()) && !TextUtils.isEmpty(c1.getNumberId()) &&
                c1.getNumberId().equals(c2.getContactServerId())){
            return 1;
        }
        // Otherwise a frequent contact precedes a non-frequent one; pairs with the same frequent
        // status continue below.
        if(CONTACT_TYPE_FREQUENT_FLAG.equals(c1.getIsFrequent()) && !CONTACT_TYPE_FREQUENT_FLAG.equals(c2.getIsFrequent())){
            return -1;
        }
        if(CONTACT_TYPE_FREQUENT_FLAG.equals(c2.getIsFrequent()) && !CONTACT_TYPE_FREQUENT_FLAG.equals(c1.getIsFrequent())){
            return 1;
        }

        int type1 = c1.getContactType();
        int type2 = c2.getContactType();

        // Between two type 0 contacts, the one without a numberId comes first; if both or neither
        // have one, the salutation decides.
        if(!TextUtils.isEmpty(c2.getNumberId()) && TextUtils.isEmpty(c1.getNumberId()) && type2 == 0 && type1 == 0){
            return -1;
        }else if(!TextUtils.isEmpty(c1.getNumberId()) && TextUtils.isEmpty(c2.getNumberId()) && type1 == 0 && type2 == 0){
            return 1;
        }else if(type1 == 0 && type2 == 0){
            return compareBySalutation(c1, c2);
        }

        if(type2 == 0) {
            return 1;
        } else if(type1 == 0) {
            return -1;
        }else {
            boolean isSameMobileContact = false;
            // isSameMobileContact is true whenever both mobile ids are non-null; their values are
            // not compared.
            if (c2.getMobileId() != null && c1.getMobileId() != null) {
                isSameMobileContact = true;
            }

            if (isSameMobileContact) {
                return compareBySalutation(c1, c2);
            }

            // A contact with a mobile id precedes one without, and a type 2 contact then precedes
            // one of another type.
            if (c2.getMobileId() != null) {
                return 1;
            } else if (c1.getMobileId() != null) {
                return -1;
            }

            boolean isSameWeChatContact = false;
            if (c1.getContactType() != null && 2 == c1.getContactType()
                    && c2.getContactType() != null && 2 == c2.getContactType()) {
                isSameWeChatContact = true;
            }

            if (isSameWeChatContact) {
                return compareBySalutation(c1, c2);
            }

            if (c2.getContactType() != null && 2 == c2.getContactType()) {
                return 1;
            } else if (c1.getContactType() != null && 2 == c1.getContactType()) {
                return -1;
            }

            return compareBySalutation(c1, c2);
        }
    }

    /**
     * Ranks two contacts from the same group, with the salutation as the main key and the server
     * id, numberId and friendWatchId deciding pairings and ties.
     */
    private int compareBySalutation(DbContact c1, DbContact c2) {
        String s1 = c1.getSalutation();
        String s2 = c2.getSalutation();
        String n1 = c1.getContactServerId();
        String n2 = c2.getContactServerId();
        String snId1 = c1.getNumberId();
        String snId2 = c2.getNumberId();

        String friendWatchId1 = c1.getFriendWatchId();
        String friendWatchId2 = c2.getFriendWatchId();
        // Two empty salutations are equal when both or neither contact has an integral mobile
        // number. A contact lacking both a salutation and that number goes last, then one lacking
        // only the salutation.
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)
                && TextUtils.isEmpty(c1.getIntegralMobileNumber()) == TextUtils.isEmpty(c2.getIntegralMobileNumber())) {
            return 0;
        } else if (TextUtils.isEmpty(s2) && TextUtils.isEmpty(c2.getIntegralMobileNumber())) {
            return -1;
        } else if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(c1.getIntegralMobileNumber())) {
            return 1;
        } else if (TextUtils.isEmpty(s2)) {
            return -1;
        } else if (TextUtils.isEmpty(s1)) {
            return 1;
        } else if(!TextUtils.isEmpty(friendWatchId1) && friendWatchId1.equals(snId2)) {
            return -1;
        } else if(!TextUtils.isEmpty(friendWatchId2) && friendWatchId2.equals(snId1)) {
            return 1;
        } else if (TextUtils.isEmpty(n1) && TextUtils.isEmpty(n2)) {
            return s1.compareTo(s2);
        } else if (TextUtils.isEmpty(n2)) {
            return -1;
        } else if (TextUtils.isEmpty(n1)) {
            return 1;
        } else if (!TextUtils.isEmpty(snId1) && snId1.equals(n2)) {
            return 1;
        } else if (!TextUtils.isEmpty(snId2) && snId2.equals(n1)) {
            return -1;
        } else if (StringUtil2.startsWithDigit(s1) && StringUtil2.startsWithDigit(s2)
                && TextUtils.isEmpty(snId1) && TextUtils.isEmpty(snId2)) {
            return s1.compareTo(s2);
        } else if (StringUtil2.startsWithDigit(s1) && StringUtil2.startsWithDigit(s2)
                && (!TextUtils.isEmpty(snId1) || !TextUtils.isEmpty(snId2))) {
            String s3 = s1.replace(SHORT_NUMBER_MARK, "");
            String s4 = s2.replace(SHORT_NUMBER_MARK, "");
            return s3.compareTo(s4);
        } else if (StringUtil2.startsWithDigit(s1) && !StringUtil2.startsWithDigit(s2)) {
            return 1;
        } else if (StringUtil2.startsWithDigit(s2) && !StringUtil2.startsWithDigit(s1)) {
            return -1;
        } else {
            // Other salutations are ranked by first letter, and an empty first letter sorts last.
            String p1 = FirstLetterUtil.getFirstLetter(s1);
            String p2 = FirstLetterUtil.getFirstLetter(s2);

            if (TextUtils.isEmpty(p1) && TextUtils.isEmpty(p2)) {
                return s1.compareTo(s2);
            } else if (TextUtils.isEmpty(p2)) {
                return -1;
            } else if (TextUtils.isEmpty(p1)) {
                return 1;
            } else if(!TextUtils.isEmpty(snId1) && !TextUtils.isEmpty(snId2)) {
                String s3 = s1.replace(SHORT_NUMBER_MARK, "");
                String s4 = s2.replace(SHORT_NUMBER_MARK, "");
                if (p1.compareTo(p2) == 0) {
                    if (s4.compareTo(s3) == 0) {
                        return snId1.compareTo(snId2);
                    } else {
                        return s3.compareTo(s4);
                    }
                } else {
                    return p1.compareTo(p2);
                }
            } else if(!TextUtils.isEmpty(snId1) && TextUtils.isEmpty(snId2)){
                String s3 = s1.replace(SHORT_NUMBER_MARK, "");

                if (p1.compareTo(p2) == 0) {
                    if (s3.compareTo(s2) == 0) {
                        return snId1.compareTo(n2);
                    } else {
                        return s3.compareTo(s2);
                    }
                } else {
                    return p1.compareTo(p2);
                }
            } else if (TextUtils.isEmpty(snId1) && !TextUtils.isEmpty(snId2)) {
                String s4 = s2.replace(SHORT_NUMBER_MARK, "");

                if (p1.compareTo(p2) == 0) {
                    if (s4.compareTo(s1) == 0) {
                        return n1.compareTo(snId2);
                    } else {
                        return s1.compareTo(s4);
                    }
                } else {
                    return p1.compareTo(p2);
                }
            } else if (TextUtils.isEmpty(snId1) && TextUtils.isEmpty(snId2)) {
                if (p1.compareTo(p2) == 0) {
                    if (s1.compareTo(s2) == 0) {
                        return n1.compareTo(n2);
                    } else {
                        return s1.compareTo(s2);
                    }
                } else {
                    return p1.compareTo(p2);
                }
            }else {
                if (p1.equals(p2)) {
                    return c1.getSalutation().compareTo(c2.getSalutation());
                } else {
                    return p1.compareTo(p2);
                }
            }
        }
    }

}
