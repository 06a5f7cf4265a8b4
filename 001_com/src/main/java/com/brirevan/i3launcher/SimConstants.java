/*
 * Names and codes shared by the SIM lock presenters and the screens that receive their broadcasts:
 * broadcast actions, extra keys, show types naming which screen to present, card types, verify
 * types and result codes. The presenters put these values into Intents or compare against them, so
 * any string or number changed here must change identically on the receiving side.
 */
package com.brirevan.i3launcher;

public interface SimConstants {
    interface ActionNames {
        String ACTION_SETTING_CALLBACK = "com.brirevan.i3launcher_sim_setting_callback";

        String ACTION_CODE_VERIFY = "com.brirevan.i3launcher_sim_code_verity";

        String ACTION_CHANGE_VERIFY_SUCCESS = "com.brirevan.i3launcher_sim_change_verity_success_callback";

        String ACTION_CHANGE_VERIFY_FAILURE = "com.brirevan.i3launcher_sim_change_verity_failure_callback";

        String ACTION_LOCK_CALLBACK = "com.brirevan.i3launcher_sim_lock_callback";

        /**
         * Extra keys listed under ActionNames; EXTRA_PUK_CODE is also used to carry the pending
         * code in PIN broadcasts.
         */
        String EXTRA_REMAIN_COUNT = "remain_count";

        String EXTRA_PIN_CODE = "pin_code";

        String EXTRA_PUK_CODE = "puk_code";

        String EXTRA_LOCK_ENABLED = "lock_enabled";

        String EXTRA_IS_CHANGE_PIN = "is_change_pin";
        
        String EXTRA_SETTING_SUCCESS = "setting_is_success";

    }

    interface ExtraKeys {

        String KEY_ERROR_TYPE = "error_type";

        /**
         * Show types are put under KEY_SHOW_TYPE and tell the receiver which screen the broadcast
         * concerns.
         */
        String KEY_SHOW_TYPE = "show_type";

        String KEY_NET_LOCK_SYNC = "net_lock_sync";

        String KEY_REMEMBER_PIN = "remember_pin";

        int SHOW_TYPE_NONE = 0;

        int SHOW_TYPE_PIN = 1;

        int SHOW_TYPE_PUK = 2;

        int SHOW_TYPE_SETTING = 3;

        int SHOW_TYPE_CONFIRM_PIN = 4;

        int SHOW_TYPE_SETTING_RESULT = 5;

        int SHOW_TYPE_CHANGE_PIN_RESULT = 6;

        int SHOW_TYPE_LOCKED = 7;

        int SHOW_TYPE_NET_SYNC = 8;

        int SHOW_TYPE_REMEMBER_PIN = 9;

        int SHOW_TYPE_INPUT_NEW_PIN = 3;

        int SHOW_TYPE_EXPLAIN = 10;
        int NET_LOCK_SYNC_ON = 1;
        int NET_LOCK_SYNC_OFF = 2;
        int NET_LOCK_SYNC_DEFAULT = 3;
        int REMEMBER_PIN_ON = 2;
        int REMEMBER_PIN_OFF = 3;
        int ERROR_TYPE_WRONG_PIN = 7;
        int ERROR_TYPE_WRONG_PUK = 8;
    }

    /**
     * Card types go under KEY_SHOW_CARD_TYPE when opening the explanation page.
     */
    interface CardTypeExtras {

        String KEY_SHOW_CARD_TYPE = "show_card_type";

        String KEY_SHOW_PIN_TYPE = "show_pin_type";

        int CARD_TYPE_NONE = 0;

        int CARD_TYPE_PIN = 1;

        int CARD_TYPE_PUK = 2;

        int CARD_TYPE_SETTING = 3;

        int CARD_TYPE_OTHER = 4;
    }

    /**
     * Verify types are kept in the unlock presenter's operationType and select branches in
     * confirmNewPin and onSimOperationResult.
     */
    interface VerifyTypes {
        String KEY_VERIFY_TYPE = "verify_type_key";

        int VERIFY_TYPE_NONE = 0;

        int VERIFY_TYPE_PIN = 1;

        int VERIFY_TYPE_PUK = 2;

        int VERIFY_TYPE_SET = 3;

        int VERIFY_TYPE_CHANGE = 4;

        int VERIFY_TYPE_DISABLE = 5;

        int VERIFY_TYPE_ENABLE = 6;
    }

    /**
     * Result codes are plain integers with gaps between some values.
     */
    interface ResultCodes {
        int RESULT_SUCCESS = 0;

        int RESULT_FAILURE = 1;

        int RESULT_PIN_ERROR = 2;

        int RESULT_PUK_ERROR = 3;

        int RESULT_LOCKED = 5;

        int RESULT_CANCELLED = 7;
    }
}
