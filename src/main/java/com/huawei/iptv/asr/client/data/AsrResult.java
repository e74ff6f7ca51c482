/*
 * Parcelable carrier for a received ASR result: a component name, an action, an object description
 * and a flag code. writeToParcel and the private Parcel constructor must use the same field order
 * (component, action, objectDesc, flag). CREATOR rebuilds instances through that constructor when
 * a parcel is read.
 */
package com.huawei.iptv.asr.client.data;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/** 
 * @Description Data structure for receiving asr results
 */
public class AsrResult implements Parcelable {

	private static final long serialVersionUID = 1L;
	private ComponentName componentName;
	private String action;
    private ObjectDesc objectDesc;
    private int flgCode;

    /**
     * Android locates this static field by the name CREATOR to unparcel the type, so it must stay
     * public and keep that name.
     */
    public static final Parcelable.Creator<AsrResult> CREATOR = new Parcelable.Creator<AsrResult>() {
            @Override
            public AsrResult createFromParcel(Parcel source) {
                return new AsrResult(source);
            }

            @Override
            public AsrResult[] newArray(int size) {
                return new AsrResult[size];
            }
        };
    
    public ComponentName getComponentName() {
		return componentName;
	}
	public void setComponentName(ComponentName componentName) {
		this.componentName = componentName;
	}
	
	public String getAction() {
        return action;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public ObjectDesc getObjectDesc() {
        return objectDesc;
    }
    public void setObjectDesc(ObjectDesc objectDesc) {
        this.objectDesc = objectDesc;
    }
    public int getFlgCode() {
        return flgCode;
    }
    public void setFlgCode(int flgCode) {
        this.flgCode = flgCode;
    }
    @Override
	public String toString() {
		// This gives only the default Object form, without any field values.
		return super.toString();
	}
	@Override
	public int describeContents() {
		// Returning 0 declares that no file descriptors are written to the parcel.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(componentName, flags);
		dest.writeString(action);
		// writeParcelable requires ObjectDesc to be Parcelable, and a null value is written as
		// null and read back as null.
		dest.writeParcelable(objectDesc, flags);
		dest.writeInt(flgCode);
	}
	public AsrResult(){
		
	}
	/**
	 * Reads must mirror writeToParcel's order exactly; swapping any two would shift every later
	 * field.
	 */
	private AsrResult(Parcel dest){
		this.componentName = (ComponentName) dest.readParcelable(Parcelable.class.getClassLoader());
		this.action = dest.readString();
		this.objectDesc = (ObjectDesc) dest.readParcelable(ObjectDesc.class.getClassLoader());
		this.flgCode = dest.readInt();
	}
}
