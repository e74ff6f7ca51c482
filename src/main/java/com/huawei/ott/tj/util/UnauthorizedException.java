/*
 * Checked exception carrying only a message, with no added state.
 */
package com.huawei.ott.tj.util;

public class UnauthorizedException
        extends Exception
{
    private static final long serialVersionUID = 843384954536337838L;

    public UnauthorizedException(String msg)
    {
        super(msg);
    }
}
