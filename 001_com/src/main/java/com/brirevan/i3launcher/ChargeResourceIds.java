/*
 * Groups integer resource ids into two nested holders with private constructors. ChargeDrawableIds
 * holds literal numbers, while ChargeStringIds copies values from the generated R.string class, so
 * those follow the resource build. ChargePresetConfig reads charges_preset from here to build the
 * name of the string-array resource it resolves at run time.
 */
package com.brirevan.i3launcher;

/**
 * 充电资源id
 *
 */
public final class ChargeResourceIds {
    
    private ChargeResourceIds() {}
    
    public static final class ChargeDrawableIds {
        /**
         * Fixed literals that ChargePresetConfig does not read; it finds its arrays by name
         * through getIdentifier instead.
         */
        public static final int I25D_charges_preset_ = 2130837504;
        public static final int I32_QCH_charges_preset_ = 2130837505;
        public static final int I32_charges_preset_ = 2130837506;
        /**
         * Continues after ThemeResourceIds.ThemePresetIds, which holds 2130837507 to 2130837510.
         * Together the two classes use each value from 2130837504 to 2130837520 exactly once.
         */
        public static final int ND01_HK_aod_default_ = 2130837511;
        public static final int ND01_HK_charges_preset_ = 2130837512;
        public static final int ND01_SN_aod_default_ = 2130837513;
        public static final int ND01_SN_charges_preset_ = 2130837514;
        public static final int ND01_aod_default_ = 2130837515;
        public static final int ND01_charges_preset_ = 2130837516;
        public static final int ND03_charges_preset_ = 2130837517;
        public static final int ND03_charges_preset_3 = 2130837518;
        public static final int ND07_charges_preset_ = 2130837519;
        public static final int aod_default = 2130837520;

        private ChargeDrawableIds() {}
    }
    
    /**
     * 字符串资源ID
     */
    public static final class ChargeStringIds {
        /**
         * Each field copies an R.string constant. Renaming or deleting the string resource breaks
         * compilation here.
         */
        public static final int I32_QCH_charge_default_4 = R.string.I32_QCH_charge_default_4;
        public static final int I32_QCH_charge_default_5 = R.string.I32_QCH_charge_default_5;
        public static final int I32_charge_default_0 = R.string.I32_charge_default_0;
        public static final int I32_charge_default_1 = R.string.I32_charge_default_1;
        public static final int ND03_charge_default_0 = R.string.ND03_charge_default_0;
        public static final int ND03_charge_default_1 = R.string.ND03_charge_default_1;
        public static final int ND03_charge_default_2 = R.string.ND03_charge_default_2;
        public static final int ND03_charge_default_3 = R.string.ND03_charge_default_3;
        public static final int I32_charge_default_2 = R.string.I32_charge_default_2;
        public static final int I32_charge_default_3 = R.string.I32_charge_default_3;
        public static final int I32_charge_default_6 = R.string.I32_charge_default_6;
        public static final int I32_charge_default_7 = R.string.I32_charge_default_7;
        public static final int I32_charge_default_8 = R.string.I32_charge_default_8;
        /**
         * Its string value is appended to the model name, with hyphens replaced by underscores, to
         * form the preset array resource name.
         */
        public static final int charges_preset = R.string.charges_preset;
        public static final int aod_preset = R.string.aod_preset;
        public static final int ND01_aod_preset_2 = R.string.ND01_aod_preset_2;
        public static final int ND01_aod_preset_1 = R.string.ND01_aod_preset_1;
        public static final int ND01_aod_preset_0 = R.string.ND01_aod_preset_0;
        public static final int charge_default = R.string.charge_default;
        public static final int aod_default = R.string.aod_default;
        public static final int theme_default = R.string.theme_default;
        public static final int themes_preset = R.string.themes_preset;
        public static final int dial_bean_null = R.string.dial_bean_null;
        public static final int dial_source_in_exist = R.string.dial_source_in_exist;
        public static final int dial_bean_error = R.string.dial_bean_error;
        public static final int last_report_error = R.string.last_report_error;

        private ChargeStringIds() {}
    }
}
