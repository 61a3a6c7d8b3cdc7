/*
 * Holds the resource ids for a task category's title, subtitle, description and icon, plus a
 * numeric id and an enabled flag. The five-argument constructor calls the six-argument one with
 * enabled set to true. Every field except enabled can be changed later through its setter.
 */
package com.ixtario.easylife.data;

public class TaskCategory {

    private int titleRes;
    private int subtitleRes;
    private int descriptionRes;
    private int iconRes;
    private int id;
    /**
     * Has no setter, so it keeps the value given at construction.
     */
    private boolean enabled;

    public TaskCategory(int id, int titleRes, int subtitleRes, int descriptionRes, int iconRes, boolean enabled) {
        setId(id);
        setDescriptionRes(descriptionRes);
        setSubtitleRes(subtitleRes);
        setTitleRes(titleRes);
        setIconRes(iconRes);
        this.enabled = enabled;
    }
    /**
     * Categories built with this constructor are always enabled.
     */
    public TaskCategory(int id, int titleRes, int subtitleRes, int descriptionRes, int iconRes) {
        this(id, titleRes, subtitleRes, descriptionRes, iconRes, true);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public void setSubtitleRes(int subtitleRes) {
        this.subtitleRes = subtitleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public void setDescriptionRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
