package com.huawei.stb.cloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类功能描述: 存储好友信息</br>
 * 功能详细描述:</br>
 */
public class FriendInfo implements Parcelable, Cloneable {

    /**
     * sharedAccount
     */
    private String sharedAccount;

    /**
     * sharedName
     */
    private String sharedName;

    /**
     * coverPath
     */
    private String coverPath;

    /**
     *  1：isValidAccount  0:notValidAccount
     */
    private int isValidAccount = 1;


    /**
     * 默认构造函数
     */
    public FriendInfo() {

    }

    /**
     * @return the sharedName
     */
    public String getSharedName() {
        return sharedName;
    }

    /**
     * @param sharedName the sharedName to set
     */
    public void setSharedName(String sharedName) {
        this.sharedName = sharedName;
    }

    /**
     * @return the sharedAccount
     */
    public String getSharedAccount() {
        return sharedAccount;
    }

    /**
     * @param sharedAccount the sharedAccount to set
     */
    public void setSharedAccount(String sharedAccount) {
        this.sharedAccount = sharedAccount;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 私有构造方法， 传入时序列化对象调用
     * @param _source 存储数据的实体类
     */
    private FriendInfo(Parcel _source) {
        readFromParcel(_source);
    }

    /**
     * Must read the same order and types as writeToParcel: account, name, cover, then the int
     * flag.
     */
    public void readFromParcel(Parcel _source) {
        sharedAccount = _source.readString();
        sharedName = _source.readString();
        coverPath = _source.readString();
        isValidAccount = _source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(sharedAccount);
        dest.writeString(sharedName);
        dest.writeString(coverPath);
        dest.writeInt(isValidAccount);
    }

    /**
     * 创建填充对象的Parcelable 类
     */
    public static final Parcelable.Creator<FriendInfo> CREATOR = new Parcelable.Creator<FriendInfo>() {
        // Android finds this field by the name CREATOR.
        public FriendInfo createFromParcel(Parcel _source) {
            return new FriendInfo(_source);
        }

        /**
         * 创建数组方法
         * @param _size int 元素个数
         * @return FriendInfo
         */
        public FriendInfo[] newArray(int _size) {
            return new FriendInfo[_size];
        }
    };

    /**
     * getCoverPath. 获得封面链接
     * 
     * @return the coverPath
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * setCoverPath. 设置封面链接
     * 
     * @param coverPath String the coverPath to set
     */
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * 是否为有效账号
     * @return isValidAccount
     */
    public boolean isValidAccount() {
        // Only 1 counts as valid; 0 or any other value reads as invalid.
        return isValidAccount == 1;
    }

    /**
     *   1：isValidAccount  0:notValidAccount
     * @param isValidAccount
     */
    public void setValidAccount(int isValidAccount) {
        // Takes the raw int: 1 for valid, 0 for not valid.
        this.isValidAccount = isValidAccount;
    }
}
