package com.huawei.ott.tj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a play authorisation: return code (0 means allowed), its description and the ids of
 * the products that would allow it.
 */
public class VideoAuthResult {
    private int returnCode;
    private String description;
    private final List<String> productList = new ArrayList<String>();

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getProductList() {
        return productList;
    }

    @Override
    public String toString() {
        return "{returnCode:" + returnCode + ",description:" + description + ",products:" + productList + "}";
    }
}
