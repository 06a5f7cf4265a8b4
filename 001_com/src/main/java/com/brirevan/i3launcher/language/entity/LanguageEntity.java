package com.brirevan.i3launcher.language.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 可切换的语言
 */
@DatabaseTable(tableName = "language")
public class LanguageEntity {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String languageId;
    @DatabaseField
    private String languageName;

    public LanguageEntity() {
    }

    public LanguageEntity(String languageName, String languageId) {
        this.languageName = languageName;
        this.languageId = languageId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    @Override
    public String toString() {
        return "LanguageEntity{" + "id=" + id + ", " + "languageId=" + languageId + ", " + "languageName=" + languageName + "}";
    }
}
