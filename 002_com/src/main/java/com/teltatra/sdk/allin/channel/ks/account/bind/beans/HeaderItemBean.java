/*
 * Group header row holding a display name and an int resource id, reported as TYPE_HEADER.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.beans;

public class HeaderItemBean extends BaseItemBean {

    /**
     * Both values are set here; the setters can replace them later.
     */
    public HeaderItemBean(String groupName, int groupResId) {
        this.groupName = groupName;
        this.groupResId = groupResId;
    }

    private String groupName;
    private int groupResId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupResId() {
        return groupResId;
    }

    public void setGroupResId(int groupResId) {
        this.groupResId = groupResId;
    }

    /**
     * Marks this row as a header.
     */
    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
