/*
 * Resolves a resource ID from its type and name at run time, for library code that cannot name the
 * app's R class. Reflection on <package>.R$<type> is tried first. Any exception falls back to
 * Resources.getIdentifier, and a result of 0 is logged and returned.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceLoader {
	/**
	 * 从R文件的内部类中获取资源
	 * @param context
	 * @param resourceType 资源类型
	 * @param resourceName 资源的名称
	 * @return 资源
	 */
	public static int loadResourceId(Context context, String resourceType, String resourceName) {
        Class<?> resource;
        int resourceId = 0;

        try {
            resource = Class.forName(context.getPackageName() + ".R$" + resourceType);
            Field localField = resource.getField(resourceName);
            // The field is static, so the object passed to get is ignored.
            String str1 = localField.get(localField.getName()).toString();
            resourceId = Integer.parseInt(str1);
        } catch (Exception e) {
            resourceId = context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
            if (resourceId == 0) Log.e("ResourceLoader","!!!!!!!!!!! ResourceLoader: reflect resource error-resourceType="+resourceType+"--resourceName="+resourceName);
        }

        return resourceId;
    }
	
}
