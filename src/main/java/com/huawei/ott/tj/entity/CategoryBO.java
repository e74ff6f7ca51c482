/*
 * A serializable node of the category tree. It holds its own fields and a list of child nodes of
 * the same type, so serializing one node carries its whole subtree. The child list is kept
 * non-null by its initializer and by the null guard in setSubCategoryList. The creation time is
 * fixed when the object is built and has no setter.
 */
package com.huawei.ott.tj.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One category of the catalogue: its id, title, description and cid, its sub-categories, and the
 * time it was made (so a cached tree can tell its age).
 */
public class CategoryBO implements Serializable {
    /**
     * A fixed serialization version id, so a stored tree stays readable while the fields are
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String description;
    private String cid;
    private List<CategoryBO> subCategoryList = new ArrayList<CategoryBO>();
    /**
     * Taken from the clock once, at construction. Deserialization restores the stored time instead
     * of the current one, and the getter hands out this same Date object.
     */
    private final Date updateTime = new Date();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public List<CategoryBO> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(List<CategoryBO> subCategoryList) {
        // Null becomes a fresh empty list, so callers can iterate without a null check. A non-null
        // list is kept, not copied, so later changes the caller makes to it show in this node.
        this.subCategoryList = subCategoryList == null ? new ArrayList<CategoryBO>() : subCategoryList;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
