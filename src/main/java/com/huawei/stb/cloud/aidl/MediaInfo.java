/*
 * Holds one media item's names, remote and local URLs, size, dates, times and flags, and passes
 * them between processes as an Android Parcelable. writeToParcel and readFromParcel must keep the
 * same field order, and CREATOR rebuilds instances through the private Parcel constructor. Four
 * members are outside that order: both privilege values, the long modify time and the album index.
 * A copy received through a parcel therefore holds UNKNOWN, null, 0 and 0 for them. clone makes a
 * shallow field-by-field copy, and toString joins four fields for logging.
 */
package com.huawei.stb.cloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.stb.cloud.Provider.ENUMPREVILEGE;

/**
 * 类功能描述:存着相册信息</br>
 * 功能详细描述:</br>
 */
public class MediaInfo implements Parcelable,Cloneable {

    /**
     * ENUMPREVILEGE
     */
    private ENUMPREVILEGE PRIVILEGE = ENUMPREVILEGE.UNKNOWN;

    /**
     * friend name
     */
    private String mFriendName;

    /**
     * AccountId
     */
    private int mAccountId = 0;

    /**
     * mMediaName
     */
    private String mMediaName = null;

    /**
     * mMediaSize
     */
    private String mMediaSize = null;

    /**
     * mMediaUrlLocal
     */
    private String mMediaUrlLocal = null;

    /**
     * mMediaUrl
     */
    private String mMediaUrl = null;

    /**
     * mMediaThumbUrl
     */
    private String mMediaThumbUrl = null;

    /**
     * mMediaModifyTime
     */
    private int mMediaModifyTime = 0;

    /**
     * mMediaCreateTime
     */
    private int mMediaCreateTime = 0;

    /**
     * mMediaModifyDate
     */
    private String mMediaModifyDate = null;

    /**
     * mMediaCreateDate
     */
    private String mMediaCreateDate = null;

    /**
     * mMediaThumburlLocal
     */
    private String mMediaThumburlLocal = null;

    /**
     * mFolderName
     */
    private String mFolderName = null;

    /**
     * mMediaDesc
     */
    private String mMediaDesc = null;

    /**
     * mAlbumIndex
     */
    private int mAlbumIndex = 0;

    /**
     * mPriority
     */
    private ENUMPREVILEGE mPriority = null;

    /**
     * mModifyTime
     */
    private long mModifyTime = 0;

    /**
     * 是否为新数据的标志
     */
    private int mIsNew = 0;

    /**
     * 默认构造函数
     */
    public MediaInfo() {

    }

    /**
     * 获取是否为新数据的标志
     *
     * @return 新数据标志
     */
    public int getIsNew() {
        // Kept as an int with no range check; it travels as the last entry of the parcel.
        return mIsNew;
    }

    /**
     * 设置是否为新数据的标志
     *
     * @param isNew int
     */
    public void setIsNew(int isNew) {
        mIsNew = isNew;
    }

    /**
     * getMediaName
     * 
     * @return String
     */
    public String getMediaName() {
        // The field starts null and setMediaName does not check its input, so callers may get
        // null.
        return mMediaName;
    }

    /**
     * setMediaName
     * 
     * @param mediaName String
     */
    public void setMediaName(String mediaName) {
        mMediaName = mediaName;
    }

    /**
     * getMediaSize
     * 
     * @return String
     */
    public String getMediaSize() {
        // Size is stored as a String, so no unit or numeric range is enforced here.
        return mMediaSize;
    }

    /**
     * setMediaSize
     * 
     * @param mediaSize String
     */
    public void setMediaSize(String mediaSize) {
        mMediaSize = mediaSize;
    }

    /**
     * getMediaUrlLocal
     * 
     * @return String
     */
    public String getMediaUrlLocal() {
        // The local URL and the remote URL are separate fields, each parcelled in its own slot.
        return mMediaUrlLocal;
    }

    /**
     * setMediaUrlLocal
     * 
     * @param mediaUrlLocal String
     */
    public void setMediaUrlLocal(String mediaUrlLocal) {
        mMediaUrlLocal = mediaUrlLocal;
    }

    /**
     * getMediaUrl
     * 
     * @return String
     */
    public String getMediaUrl() {
        return mMediaUrl;
    }

    /**
     * setMediaUrl
     * 
     * @param mediaUrl String
     */
    public void setMediaUrl(String mediaUrl) {
        mMediaUrl = mediaUrl;
    }

    /**
     * getMediaThumbUrl
     * 
     * @return String
     */
    public String getMediaThumbUrl() {
        return mMediaThumbUrl;
    }

    /**
     * setMediaThumbUrl
     * 
     * @param mediaThumbUrl String
     */
    public void setMediaThumbUrl(String mediaThumbUrl) {
        mMediaThumbUrl = mediaThumbUrl;
    }

    /**
     * getMediaModifyTime
     * 
     * @return int
     */
    public int getMediaModifyTime() {
        // This int time is parcelled, unlike the separate long value behind getModifyTime; this
        // class never keeps the two in step.
        return mMediaModifyTime;
    }

    /**
     * setMediaModifyTime
     * 
     * @param mediaModifyTime int
     */
    public void setMediaModifyTime(int mediaModifyTime) {
        mMediaModifyTime = mediaModifyTime;
    }

    /**
     * getMediaCreateTime
     * 
     * @return int
     */
    public int getMediaCreateTime() {
        // An int like the modify time, parcelled right after the account id.
        return mMediaCreateTime;
    }

    /**
     * setMediaCreateTime
     * 
     * @param mediaCreateTime int
     */
    public void setMediaCreateTime(int mediaCreateTime) {
        mMediaCreateTime = mediaCreateTime;
    }

    /**
     * getMediaThumburlLocal
     * 
     * @return String
     */
    public String getMediaThumburlLocal() {
        // The local thumbnail location is parcelled sixth, between the local media URL and the
        // size.
        return mMediaThumburlLocal;
    }

    /**
     * setMediaThumburlLocal
     * 
     * @param mediaThumburlLocal String
     */
    public void setMediaThumburlLocal(String mediaThumburlLocal) {
        mMediaThumburlLocal = mediaThumburlLocal;
    }

    /**
     * getFolderName
     * 
     * @return String
     */
    public String getFolderName() {
        return mFolderName;
    }

    /**
     * setFolderName
     * 
     * @param folderName String
     */
    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    /**
     * getMediaDesc
     * 
     * @return String
     */
    public String getMediaDesc() {
        return mMediaDesc;
    }

    /**
     * setMediaDesc
     * 
     * @param mediaDesc String
     */
    public void setMediaDesc(String mediaDesc) {
        mMediaDesc = mediaDesc;
    }

    /**
     * getAlbumIndex
     * 
     * @return int
     */
    public int getAlbumIndex() {
        // The album index is not written to the parcel, so it resets to 0 on any copy made through
        // CREATOR.
        return mAlbumIndex;
    }

    /**
     * setAlbumIndex
     * 
     * @param albumIndex int
     */
    public void setAlbumIndex(int albumIndex) {
        mAlbumIndex = albumIndex;
    }

    /**
     * Reads must follow writeToParcel's order exactly: ten strings, three ints, one string, then
     * one int. Reading out of order would shift values into the wrong fields.
     */
    public void readFromParcel(Parcel _in) {
        mMediaName = _in.readString();
        mFolderName = _in.readString();
        mMediaUrl = _in.readString();
        mMediaThumbUrl = _in.readString();
        mMediaUrlLocal = _in.readString();
        mMediaThumburlLocal = _in.readString();
        mMediaSize = _in.readString();
        mMediaCreateDate = _in.readString();
        mMediaModifyDate = _in.readString();
        mMediaDesc = _in.readString();
        mAccountId = _in.readInt();
        mMediaCreateTime = _in.readInt();
        mMediaModifyTime = _in.readInt();
        mFriendName = _in.readString();
        // This is the last slot; a new parcelled field has to be added at the end here and at the
        // end of writeToParcel together.
        mIsNew = _in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * 私有构造方法， 传入时序列化对象调用
     * 
     * @param _source 存储数据的实体类
     */
    private MediaInfo(Parcel _source) {
        // Only CREATOR calls this; fields absent from readFromParcel keep their initializer
        // values.
        readFromParcel(_source);
    }

    /**
     * getPRIVILEGE.
     * @return ENUMPREVILEGE
     */
    public ENUMPREVILEGE getPRIVILEGE() {
        // Starts as UNKNOWN and is not parcelled, so it reads UNKNOWN again after a parcel round
        // trip.
        return PRIVILEGE;
    }

    /**
     * setPRIVILEGE
     * @param pRIVILEGE ENUMPREVILEGE
     */
    public void setPRIVILEGE(ENUMPREVILEGE pRIVILEGE) {
        PRIVILEGE = pRIVILEGE;
    }

    /**
     * getCreator.
     * @return Creator
     */
    public static Parcelable.Creator<MediaInfo> getCreator() {
        // Returns the same static CREATOR that the platform finds by field name.
        return CREATOR;
    }

    /**
     * 创建填充对象的Parcelable 类
     */
    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        public MediaInfo createFromParcel(Parcel _source) {
            return new MediaInfo(_source);
        }

        /**
         * 创建数组方法
         * 
         * @param _size int 元素个数
         * @return MediaInfo
         */
        public MediaInfo[] newArray(int _size) {
            // The new array's slots all start null.
            return new MediaInfo[_size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the fixed order that readFromParcel mirrors; the flags argument is not used.
        dest.writeString(mMediaName);
        dest.writeString(mFolderName);
        dest.writeString(mMediaUrl);
        dest.writeString(mMediaThumbUrl);
        dest.writeString(mMediaUrlLocal);
        dest.writeString(mMediaThumburlLocal);
        dest.writeString(mMediaSize);
        dest.writeString(mMediaCreateDate);
        dest.writeString(mMediaModifyDate);
        dest.writeString(mMediaDesc);
        dest.writeInt(mAccountId);
        dest.writeInt(mMediaCreateTime);
        dest.writeInt(mMediaModifyTime);
        dest.writeString(mFriendName);
        dest.writeInt(mIsNew);
    }

    /**
     * getPriority. 获得优先级
     * @return ENUMPREVILEGE
     */
    public ENUMPREVILEGE getPriority() {
        // Unlike PRIVILEGE, this value starts null rather than UNKNOWN; it is also not parcelled.
        return mPriority;
    }

    /**
     * setPriority. 设置优先级
     * @param _priority ENUMPREVILEGE
     */
    public void setPriority(ENUMPREVILEGE _priority) {
        mPriority = _priority;
    }

    /**
     * 
     * @return long
     */
    public long getModifyTime() {
        // Separate from the int media modify time and not parcelled, so it is 0 after a parcel
        // round trip.
        return mModifyTime;
    }

    /**
     * 
     * @param _modifyTime long
     */
    public void setModifyTime(long _modifyTime) {
        mModifyTime = _modifyTime;
    }

    /**
     * getMediaCreateDate
     * 
     * @return String
     */
    public String getMediaCreateDate() {
        return mMediaCreateDate;
    }

    /**
     * setMediaCreateDate
     * 
     * @param mMediaCreateDate String
     */
    public void setMediaCreateDate(String mMediaCreateDate) {
        this.mMediaCreateDate = mMediaCreateDate;
    }

    /**
     * getMediaModifyDate
     * 
     * @return String
     */
    public String getMediaModifyDate() {
        return mMediaModifyDate;
    }

    /**
     * setMediaModifyDate
     * 
     * @param mMediaModifyDate String
     */
    public void setMediaModifyDate(String mMediaModifyDate) {
        this.mMediaModifyDate = mMediaModifyDate;
    }

    /**
     * getAccountId.
     * @return int
     */
    public int getAccountId() {
        // The account id is parcelled as an int directly after the description.
        return mAccountId;
    }

    /**
     * setAccountId
     * @param accountId int
     */
    public void setAccountId(int accountId) {
        mAccountId = accountId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone succeeds because the class implements Cloneable. The copy shares its String
        // and enum references with the original, while primitive values are duplicated.
        return super.clone();
    }

    /**
     * getFriendName.
     * @return String
     */
    public String getFriendName() {
        return mFriendName;
    }

    /**
     * setFriendName.
     * @param friendName String
     */
    public void setFriendName(String friendName) {
        mFriendName = friendName;
    }

    /**
     * 组装信息
     * 
     * @return 信息
     */
    public String toString() {
        // 256 is only the starting capacity; the builder grows for longer values.
        StringBuilder sb = new StringBuilder(256);
        sb.append("FriendName:");
        // A null friend name appears as the text null, as StringBuilder does for any null String.
        sb.append(getFriendName());
        sb.append(";");
        sb.append("URL:");
        sb.append(getMediaUrl());
        sb.append(";");
        sb.append("ThumbUrl:");
        sb.append(getMediaThumbUrl());
        sb.append(";");
        sb.append("MediaName:");
        sb.append(getMediaName());
        sb.append(";");

        // Only the friend name, URL, thumbnail URL and media name appear; every other field is
        // left out.
        return sb.toString();
    }

}
