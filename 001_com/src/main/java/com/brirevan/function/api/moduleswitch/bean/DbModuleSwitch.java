/*
 * One model used both as an ORMLite row in the module_switch table and as a Gson object with short
 * JSON keys. Column names are public constants so the annotations and toContentValues share the
 * same strings. module is unique in the table, and equals and hashCode compare module alone, so
 * sets and maps hold one entry per module. The nested Display interface lists the codes that
 * display takes.
 */
package com.brirevan.function.api.moduleswitch.bean;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = DbModuleSwitch.TABLE_NAME_MODULE_SWITCH)
public class DbModuleSwitch {

    /**
     * These names are used in the annotations below and in toContentValues, so changing one
     * changes both the schema and the update keys.
     */
    public static final String TABLE_NAME_MODULE_SWITCH = "module_switch";

    public static final String COL_ID = "id";

    public static final String COL_SERVER_ID = "serverId";

    public static final String COL_MODULE = "module";

    public static final String COL_DISPLAY = "display";

    public static final String COL_TIPS = "tips";

    public static final String COL_EXTRA = "extra";

    /**
     * id has no SerializedName, so Gson uses the field name "id" for it.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private Integer id;

    @SerializedName("sid")
    @DatabaseField(columnName = COL_SERVER_ID)
    private Integer serverId;

    /**
     * Because module is a primitive int, a JSON object without "mo" leaves it at 0 instead of
     * null. The unique column allows one row per module.
     */
    @SerializedName("mo")
    @DatabaseField(columnName = COL_MODULE, unique = true)
    private int module;

    /**
     * Holds a Display code: 0 visible, 1 invisible, 2 visible but of no use to the user.
     */
    @SerializedName("di")
    @DatabaseField(columnName = COL_DISPLAY)
    private Integer display;

    @SerializedName("t")
    @DatabaseField(columnName = COL_TIPS)
    private String tips;

    @SerializedName("ex")
    @DatabaseField(columnName = COL_EXTRA)
    private String extra;

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int hashCode() {
        // The module value itself serves as the hash, matching equals; for example, module 7
        // hashes to 7.
        return module;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The check uses getClass instead of instanceof, so an instance of a subclass never equals
        // an instance of this class.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DbModuleSwitch that = (DbModuleSwitch) object;
        // Two objects with the same module but a different display or tips are equal, so a HashSet
        // keeps whichever was added first.
        return module == that.module;
    }

    /**
     * 注意这字段名因为和数据库有关所以不得更改
     *
     * @return ContentValue值
     */
    public ContentValues toContentValues() {
        // module is left out of these values, so an update built from them never changes the
        // module column. Null fields are put as null values.
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, id);
        cv.put(COL_SERVER_ID, serverId);
        cv.put(COL_DISPLAY, display);
        cv.put(COL_TIPS, tips);
        cv.put(COL_EXTRA, extra);
        return cv;
    }

    @Override
    public String toString() {
        // The module value is printed under the label "id". When extra is null, a single space
        // char is appended in its place.
        return "DbModuleSwitch{" +
                "id=" + module +
                "->" + display +
                (extra != null ? ", extra='" + extra + '\'' : ' ') +
                '}';
    }

    /**
     * Codes stored in display; 2 marks a module that is shown but of no use to the user.
     */
    public interface Display {

        /**
         * 可见
         */
        int DISPLAY_VISIBLE = 0;

        /**
         * 不可见
         */
        int DISPLAY_INVISIBLE = 1;

        /**
         * 可见但对用户无用
         */
        int DISPLAY_VISIBLE_USELESS = 2;

    }

}
