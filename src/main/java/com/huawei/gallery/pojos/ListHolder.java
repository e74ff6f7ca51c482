package com.huawei.gallery.pojos;

import java.util.ArrayList;

/**
 * A list answer from the gallery server: the items and the total the server reports.
 */
public class ListHolder<T> {
    public ArrayList<T> responseData;
    public int totalCount;
}
