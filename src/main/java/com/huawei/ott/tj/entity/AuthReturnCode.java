/*
 * Integer result codes for authentication. Success is 0, network error and user not logged in are
 * negative, and the other named failures are large positive values that callers compare against
 * these constants.
 */
package com.huawei.ott.tj.entity;

public class AuthReturnCode {
  public static final int AUTH_SUCCESS = 0;
  public static final int NETWORK_ERROR = -10;
  public static final int USER_NOT_LOGIN = -1;
  public static final int AUTH_FAILED = 117571586;
  public static final int NONE_PRODUCT = 117571585;
  public static final int USER_PAUSE = 33619970;
  public static final int SUSPENDED = 33619984;
  public static final int OVERDUE = 33619985;
  public static final int NULL_SERVICE_CODE = 117571588;
  public static final int INVALID_USER = 67174404;
  public static final int DATABASE_ERROR = 117571840;
  public static final int TOKEN_OUT_OF_DATE = 101056529;
  public static final int WRONG_PARAMETERS = 117440517;
}
