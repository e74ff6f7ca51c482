/*
 * Keeps a bounded cache of Bitmaps keyed by string that drops the least recently used entry first.
 * A LinkedHashMap in access order, whose removeEldestEntry compares size with the capacity, drops
 * the eldest entry whenever an insert pushes it over. put and get both remove and re-insert the
 * key so it lands at the tail. put, get, remove and clear all lock on one shared object.
 */
package com.huawei.android.ttshare.player.localplayermanager;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓冲池，采用LRU策略进行缓存管理
 * 
 */
public class ImageCachePool {
    /**
     * Never holds a null key or value, because put rejects both, so a null from get or remove
     * means the key was absent.
     */
    private HashMap<String, Bitmap> mImageMap; // 用于存放缓存的图片
    private int mCacheImageNumber = 0; // 缓存图片个数
    private Object mLockObject = new Object();

    /**
     * A capacity of zero or less becomes 1, so the cache always keeps at least the latest put.
     */
    public ImageCachePool(int pImageNumber) {
        // 设置缓存区大小
        mCacheImageNumber = pImageNumber <= 0 ? 1 : pImageNumber;

        // 按访问顺序排列的LinkedHashMap，超出缓存区大小时删除最久未使用的图片，即可实现LRU策略
        mImageMap = new LinkedHashMap<String, Bitmap>(mCacheImageNumber, 1.0f, true) {

            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                // Runs after each insert. With capacity 3, putting A, B, C and then calling get(A)
                // gives the order B, C, A. Putting D then makes the size 4, so B, the eldest, is
                // dropped.
                return size() > mCacheImageNumber;
            }
        };
    }

    /**
     * 将位图添加到图片池
     * 
     * @param pKey 待添加图片的唯一标识
     * @param pBitmap 待添加的图片
     */
    public void put(String pKey, Bitmap pBitmap) {
        // 参数检查
        if (pKey == null || pBitmap == null) {
            return;
        }

        synchronized (mLockObject) {
            // 因为HashMap在添加元素时，是采用removeEldestEntry方法进行删除的，而且是添加到队尾，根据LRU策略，可以不用remove
            // 但是如果添加一个已经存在的元素，此元素排在mImageMap的index下标的前面，不会直接删除
            // 根据LRU策略，最近刚引用过的数据应当放在队尾
            mImageMap.remove(pKey);

            mImageMap.put(pKey, pBitmap);
        }
    }

    /**
     * 根据图片的唯一标识得到缓存的图片，并将其移到队尾
     * 
     * @param pKey 图片的唯一标识
     * @return 返回Bitmap
     */
    public Bitmap get(String pKey) {
        Bitmap returnBitmap = null;

        // 参数检查
        if (pKey == null) {
            return returnBitmap;
        }

        synchronized (mLockObject) {
            if (mImageMap.containsKey(pKey)) {
                returnBitmap = mImageMap.remove(pKey);
                mImageMap.put(pKey, returnBitmap);
            }
        }
        return returnBitmap;
    }

    /**
     * 清空图片池
     * 
     */
    public void clear() {
        synchronized (mLockObject) {
            Iterator<Map.Entry<String, Bitmap>> iterator = mImageMap.entrySet().iterator();
            Map.Entry<String, Bitmap> tmpEntry;
            while (iterator.hasNext()) {
                tmpEntry = iterator.next();
                if (tmpEntry.getValue() instanceof Bitmap) {
                    // 不手动释放Bitmap的资源，由systemGc自动回收
                }

                iterator.remove();
            }

            // The iterator has already removed every entry, so this finds the map empty.
            mImageMap.clear();
        }
    }

    /**
     * 根据Key值删除对应的Bitmap，并返回删除的Bitmap
     * 
     * @param pKey
     *            图片对应的Key
     * @return 返回被删除的Bitmap
     */
    public Bitmap remove(final String pKey) {
        if (pKey == null) {
            return null;
        }

        synchronized (mLockObject) {
            return mImageMap.remove(pKey);
        }
    }

    /**
     * 判断缓存区中是否包含指定Key值的图片
     */
    public boolean containsKey(final String pKey) {
        if (pKey == null) {
            return false;
        }

        // Only checks presence: containsKey is not an access in an access-ordered LinkedHashMap,
        // so the entry keeps its place in the eviction order.
        return mImageMap.containsKey(pKey);
    }
}
