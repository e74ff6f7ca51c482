/*
 * Keeps a shared static cache of product objects keyed by product type and creates them on first
 * request. getIProduct builds the cache map if needed and returns a cached product when one
 * exists. Only HICLOUD is constructed and stored. TIANYI and QQ return null and are never cached.
 * Separately, each instance holds one IProduct set through setIProduct.
 */
package com.huawei.stb.cloud.ProductAdapter;

import com.huawei.stb.cloud.ProductAdapter.Hicloud.HiCloud;
import com.huawei.stb.cloud.Util.Log;

import java.util.HashMap;

public abstract class ProductFactory {

    private static final String TAG = "ProductFactory";
    // 记录已经创建的产品对象
    public static HashMap<ENUMPRODUCTTYPE, IProduct> mProducts = null;
    private IProduct mIProduct;

    /**
     * Ignores both arguments and returns whatever setIProduct last stored, or null if nothing was
     * set.
     */
    public IProduct getProduct(int nProductType, String szTeminialAccount){
        return mIProduct;
    }

    public void setIProduct(IProduct mIProduct) {
        this.mIProduct = mIProduct;
    }

    /**
     * 初始化
     */
    public static void initProduct() {
        // Creates the map only once, so repeated calls keep the existing entries.
        if (null == mProducts) {
            mProducts = new HashMap<ENUMPRODUCTTYPE, IProduct>();
            Log.D(TAG, "Products initialized ! ");
        }
    }
    /**
     * 返回已创建的产品对象，未创建时按类型创建
     */
    public static IProduct getIProduct(ENUMPRODUCTTYPE type) {
        IProduct product = null;
        initProduct();
        
        IProduct tempProduct = mProducts.get(type);
        if (null != tempProduct) {
            return tempProduct;
        }

        // For TIANYI, or any type reaching default, product stays null, so every call for those
        // types returns null.
        switch (type) {
        case HICLOUD:
            // 创建华为公有云对象
            Log.D(TAG, "Hicloud product first created !");
            product = new HiCloud();
            mProducts.put(type, product); // 保存
            Log.D(TAG, "HiCloud producted !");
            break;
        case TIANYI:
            Log.D(TAG, "TIANYI producted !");
            break;
        default:
            Log.D(TAG, "default Product !");
            break;
        }
        return product;
        
    }


}
