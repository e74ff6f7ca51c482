/*
 * Checked exception carrying only a message, thrown by EpgHttpUtils on failures.
 */
package com.huawei.ott.tj.util;

public class EpgHttpException extends Exception {

	private static final long serialVersionUID = -6637749564935681966L;
			
    public EpgHttpException(String detailMessage) {
        super(detailMessage);
    }
}
