/*
 * Hides the middle of sensitive strings behind asterisks while keeping a fixed count of characters
 * at each end. Every public method returns null or empty input unchanged and calls maskRange with
 * the count kept at the front and an inclusive end index of length minus one minus that count.
 */
package com.brirevan.i3launcher;

/**
 * 字符串脱敏工具
 *
 */
public class TextMasker {

    public static String maskPhone(String phoneNo){
        if(isEmpty(phoneNo)){
            return phoneNo;
        }

        // For "13812345678" (11 characters) the range is 4..6, giving "1381***5678"; inputs of 8
        // characters or fewer give s > e and come back unmasked.
        return maskRange(phoneNo,4, Math.max(1,phoneNo.length()-1-4));
    }

    public static String maskIdCard( String idCardNo){
        if(isEmpty(idCardNo)){
            return idCardNo;
        }

        return maskRange(idCardNo,4, Math.max(1,idCardNo.length()-1-4));
    }

    /**
     *  账号脱敏：含冒号时保留首尾各3位，否则保留首尾各2位
     */
    public static String maskAccount(String account){
        if(isEmpty(account)){
            return account;
        }
        if(account.contains(":")){
            return maskRange(account,3, Math.max(1,account.length()-1-3));
        }else {
            return maskRange(account,2, Math.max(1,account.length()-1-2));
        }
    }

    /**
     * 银行卡号脱敏
     * */
    public static String maskBankCard( String bankCardNo){
        if(isEmpty(bankCardNo)){
            return bankCardNo;
        }

        return maskRange(bankCardNo,4, Math.max(1,bankCardNo.length()-1-4));
    }

    public static String maskName( String bankCardNo){
        if(isEmpty(bankCardNo)){
            return bankCardNo;
        }

        return maskRange(bankCardNo,2, Math.max(1,bankCardNo.length()-1-2));
    }

    public static String maskNickname( String bankCardNo){
        if(isEmpty(bankCardNo)){
            return bankCardNo;
        }
        // With one kept character, "ab" gives "a*" because the Math.max floor of 1 still masks
        // index 1, while a single character is returned as is.
        return maskRange(bankCardNo,1, Math.max(1,bankCardNo.length()-1-1));
    }

    private static String maskRange(String term,int s,int e){
        // A start past the last index, or after e, leaves nothing to mask, so the input is
        // returned whole.
        if(isEmpty(term)||s >= term.length() || s>e){
            return term;
        }

        int start = Math.max(s,0);
        int end = Math.min(e,term.length()-1);

        StringBuilder sb = new StringBuilder();
        //字符串头部不脱敏部分 : [0,start)
        if(start>0){
            sb.append(term,0, start);
        }
        //脱敏部分 : [start,end]
        if(start<=end){
            for (int i = start; i <= end ; i++) {
                sb.append("*");
            }
        }
        //字符串尾部不脱敏部分 : (end,length)
        if(end<term.length()-1){
            sb.append(term,end+1, term.length());
        }

        return sb.toString();
    }

    private static boolean isEmpty(String a){
        return a==null ||a.length()==0;
    }
}
