/*
 * Holds one Context in a lazily created singleton so code without a Context can reach it.
 * getContext returns null until init runs and again after clear.
 */
package com.huawei.stb.cloud.Util;

import android.content.Context;

/**
 * 上下文管理类
 * 
 *
 */
public final class ContextUtil {

	private static ContextUtil mCtxUtil = null;
	private Context context = null;

	private ContextUtil() {

	}

	public static ContextUtil getSingleton() {
		if (mCtxUtil == null) {
			mCtxUtil = new ContextUtil();
		}

		return mCtxUtil;
	}

	public void init(Context ctx) {
		this.context = ctx;
	}

	public void clear() {
		if (context != null) {
			this.context = null;
		}
	}

	public Context getContext() {
		return this.context;
	}
}
