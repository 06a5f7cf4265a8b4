package com.brirevan.i3launcher.data.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上报的系统行为（功能名与参数串）
 */
@DatabaseTable(tableName = "system_behavior")
public class DbSystemBehavior {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String functionName;
    @DatabaseField
    private String map;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    @Override
    public String toString() {
        return "DbSystemBehavior{" + "id=" + id + ", " + "functionName=" + functionName + ", " + "map=" + map + "}";
    }
}
