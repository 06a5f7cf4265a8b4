/*
 * An ORMLite-mapped row of the "folder" table, holding a generated id, a folder name and a folder
 * position. The public constructor sets the name and position and leaves id null, and the database
 * fills the id in on insert.
 */
package com.brirevan.more.data.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "folder")
public class DbFolder {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String folderName;

    /**
     * This is the only uniqueCombo field in the class, so the unique combination is this column
     * alone.
     */
    @DatabaseField(uniqueCombo = true)
    private Long folderPosition;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Long getFolderPosition() {
        return folderPosition;
    }

    public void setFolderPosition(Long folderPosition) {
        this.folderPosition = folderPosition;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * A no-argument constructor is needed by ORMLite, which builds objects through reflection when
     * it reads rows.
     */
    private DbFolder() {
    }

    /**
     * The id is left null here, so the generatedId column gets its value from the database on
     * insert.
     */
    public DbFolder(String folderName, Long folderPosition) {
        this.folderName = folderName;
        this.folderPosition = folderPosition;
    }

    @Override
    public String toString() {
        return "DbFolder{" + "id=" + id + ", folderName='" + folderName + '\'' + ", folderPosition="
                + folderPosition + '}';
    }
}
