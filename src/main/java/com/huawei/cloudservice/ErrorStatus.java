package com.huawei.cloudservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * it is the error status of the callback.<br>
 * It includes the error id and the reason.<br>
 */
public class ErrorStatus implements Parcelable{
	protected final static String TAG = "ErrorStatus";
	
	public static final int ERROR_OPER_CANCEL  = 0x1;
	public static final int ERROR_AUTH_EXCEPTION  = 0x2;
	public static final int ERROR_IO_EXCEPTION  = 0x3;
	
	private int mErrCode;
	private String mReason;
	
	/**
	 * constructor
	 */
	public ErrorStatus() {
	}
	
	/**
	 * constructor
	 * @param errorCode:it references to the definition.
	 * @param reason:it references to the definition.
	 */
	public ErrorStatus(int errorCode, String reason) {
		mErrCode = errorCode;
		mReason = reason;
	}
	
	/**
	 * copies the error code and reason from another status
	 * @param status:set the error status
	 */
	public void setErrStatus(ErrorStatus status)
	{
		mErrCode = status.getErrorCode();
		mReason = status.getErrorReason();
	}
	
	/**
	 * sets the error code and reason
	 * @param errCode:it references to the definition.
	 * @param strReason:it references to the definition.
	 */
	public void setErrStatus(int errCode, String strReason)
	{
		mErrCode = errCode;
		mReason = strReason;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * write it to Parcel
	 * @param dest: outside of a Parcel
	 * @param flags:additional flags about how the object should be written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mErrCode);
		dest.writeString(mReason);
	}
	
	/**CREATOR
	 * interface used for parcelable
	 */
	public static final Parcelable.Creator<ErrorStatus> CREATOR = new Parcelable.Creator<ErrorStatus>() {
		/**createFromParcel
		 *@param in:the {@link Parcel} to read from
		 * {@link Parcelable.Creator#createFromParcel}
		 */
		public ErrorStatus createFromParcel(Parcel in) {
			ErrorStatus status = new ErrorStatus();
			status.mErrCode = in.readInt();
			status.mReason = in.readString();
			return status;
		}
		/**newArray
		 *@param size:size of the array
		 * {@link Parcelable.Creator#newArray}
		 */
		public ErrorStatus[] newArray(int size) {
			return new ErrorStatus[size];
		}
	};
	
	

	/**getErrorCode
	 * @return int:return the Error code.
	 */
	public int getErrorCode() {
		return mErrCode;
	}
	
	/**getErrorReason
	 * @return String:return the Error Reason.
	 */
	public String getErrorReason() {
		return mReason;
	}

}
