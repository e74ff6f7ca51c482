package com.huawei.stb.cloud.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p/>
 * 类功能描述: 相册数据模型类</br>
 * 功能详细描述:</br>
 */
public class FolderInfo implements Parcelable, Cloneable {
    /** 文件夹信息 */
    private String folderInfo;

    private String displayName;

    private String localPath;

    private long createTime;

    private String dbankPath;

    private String sharePath;

    /** username of dbank 的username */
    private String sharedAccount;

    /** nickname */
    private String sharedName;

    /**
     * Not written to the parcel, so an instance built by CREATOR always has isNew false.
     */
    private boolean isNew;

    private int pCount;

    private int folderType;

    private String desc;

    private String coverPath;

    /**
     * 默认构造函数
     */
    public FolderInfo() {

    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the localPath
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * @param localPath the localPath to set
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * @return the dbankPath
     */
    public String getDbankPath() {
        return dbankPath;
    }

    /**
     * @param dbankPath the dbankPath to set
     */
    public void setDbankPath(String dbankPath) {
        this.dbankPath = dbankPath;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the pCount
     */
    public int getpCount() {
        return pCount;
    }

    /**
     * @param pCount the pCount to set
     */
    public void setpCount(int pCount) {
        this.pCount = pCount;
    }

    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @return the folderType
     */
    public int getFolderType() {
        return folderType;
    }

    /**
     * @param folderType the folderType to set
     */
    public void setFolderType(int folderType) {
        this.folderType = folderType;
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
     * @return the isNew
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * @param isNew the isNew to set
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * @return the coverPath
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * @param coverPath the coverPath to set
     */
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * @return the sharePath
     */
    public String getSharePath() {
        return sharePath;
    }

    /**
     * @param sharePath the sharePath to set
     */
    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    /**
     * 设置folderInfo
     * @param folderInfo 文件夹信息
     */
    public void setFolderInfo(String folderInfo) {
        this.folderInfo = folderInfo;
    }

    /**
     * 获取folderInfo
     * @return folderInfo 文件夹信息
     */
    public String getFolderInfo() {
        return folderInfo;
    }

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 创建填充对象的Parcelable 类
     */
    public static final Parcelable.Creator<FolderInfo> CREATOR = new Parcelable.Creator<FolderInfo>() {
        // Android finds this field by the name CREATOR; renaming it or making it non-static breaks
        // unparcelling.
        public FolderInfo createFromParcel(Parcel _source) {
            return new FolderInfo(_source);
        }

        // Elements start as null.
        public FolderInfo[] newArray(int _size) {
            return new FolderInfo[_size];
        }
    };

    /**
     * 私有构造方法， 传入时序列化对象调用
     * @param _source 存储数据的实体类
     */
    private FolderInfo(Parcel _source) {
        // Only CREATOR calls this. Every field except isNew comes from the parcel.
        readFromParcel(_source);
    }

    /**
     * 从Parcel 中读取数据
     * @param _source 存储数据的实体类
     */
    public void readFromParcel(Parcel _source) {
        // Field order and types must match writeToParcel exactly. Parcel has no keys, so one swap
        // shifts every later value. A new field has to be added at the same position on both
        // sides.
        folderInfo = _source.readString();
        sharePath = _source.readString();
        sharedAccount = _source.readString();
        sharedName = _source.readString();
        createTime = _source.readLong();
        dbankPath = _source.readString();
        localPath = _source.readString();
        displayName = _source.readString();
        pCount = _source.readInt();
        folderType = _source.readInt();
        desc = _source.readString();
        coverPath = _source.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(folderInfo);
        dest.writeString(sharePath);
        dest.writeString(sharedAccount);
        dest.writeString(sharedName);
        dest.writeLong(createTime);
        dest.writeString(dbankPath);
        dest.writeString(localPath);
        dest.writeString(displayName);
        dest.writeInt(pCount);
        dest.writeInt(folderType);
        dest.writeString(desc);
        dest.writeString(coverPath);

    }

}
