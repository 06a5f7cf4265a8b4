package com.brirevan.i3launcher;

/**
 * Display and storage fields of one shortcut, shared by all shortcut kinds.
 */
public class ShortCutDataV2 {
    
    private int order;
    private String showName;

    /**
     * Defaults to an empty string, not null, when no parent label is set.
     */
    private String parentLabelName = "";

    private int type;
    private int showState;
    private String uniqueId;
    private String extra;
    private String packageName;

    public ShortCutDataV2(
        int order, String showName, int type, int showState, String uniqueId, String extra, String packageName
    ) {
        this.order = order;
        this.showName = showName;
        this.type = type;
        this.showState = showState;
        // The type is prefixed to the id: type 3 with "abc" gives "3abc". getLegacyCardKey ("3" +
        // …) and getWidgetKey (1 + …) build keys the same way. Passing in an id that already has
        // the prefix adds it a second time.
        this.uniqueId = type + uniqueId;
        this.extra = extra;
        this.packageName = packageName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public String getShowName() {
        return showName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getExtra() {
        return extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getParentLabelName() {
        return parentLabelName;
    }

    public void setParentLabelName(String parentLabelName) {
        this.parentLabelName = parentLabelName;
    }

    @Override
    public String toString() {
        return "ShortCutDataV2{"
                + "order=" + order
                + ", showName='" + showName + '\''
                + ", parentLableName='" + parentLabelName + '\''
                + ", type=" + type
                + ", showState=" + showState
                + ", uniqueId='" + uniqueId + '\''
                + ", extra='" + extra + '\''
                + ", packageName='" + packageName + '\''
                + '}';
    }
}
