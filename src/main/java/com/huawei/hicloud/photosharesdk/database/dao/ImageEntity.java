/*
 * Describes one local image: id, path, size, display name, MIME-style type, title, add and modify
 * times, and bucket id and name. The fields are public, so callers may set them directly or
 * through the setters. The defaults are 0 and null until filled.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

public class ImageEntity {
    public long imageId = 0;
    public String imagePath = null;
    public long imageSize = 0;
    public String imageDisplayName = null;
    public String imageType = null;
    public String imageTitle = null;
    public long imageDate = 0;
    public long imageModifyDate = 0;
    public String imageBucketId = null;
    public String imageBucketDisplayName = null;

    /**
     * Takes an int, which is widened into the long field, so ids above Integer.MAX_VALUE cannot be
     * set through this method. Assign imageId directly for those.
     */
    public void setImageId(int imageId){
        this.imageId = imageId;
    }

    public void setImagePath(String imagePath){
        this.imagePath = imagePath;
    }

    public void setImageSize(long imageSize){
        this.imageSize = imageSize;
    }

    public String getImageDisplayName(){
        return this.imageDisplayName;
    }

    /**
     * Lower-case 'n' in the method name; it writes imageDisplayName.
     */
    public void setImageDisplayname(String imageDisplayname){
        this.imageDisplayName = imageDisplayname;
    }

    public void setImageType(String imageType){
        this.imageType = imageType;
    }

    public void setImageTitle(String imageTitle){
        this.imageTitle = imageTitle;
    }

    public void setImageDate(long imageDate){
        this.imageDate = imageDate;
    }

    /**
     * Stores into imageModifyDate; the getter is getImageModifiedDate.
     */
    public void setImageModifiedDate(long imageModifiedDate){
        this.imageModifyDate = imageModifiedDate;
    }

    public void setImageBucketId(String imageBucketId){
        this.imageBucketId = imageBucketId;
    }

    public void setImageBucketDisplayName(String imageBucketDisplayName){
        this.imageBucketDisplayName = imageBucketDisplayName;
    }

    public String getImagePath(){
        return this.imagePath;
    }

    public String getImageBucketDisplayName(){
        return this.imageBucketDisplayName;
    }

    public long getImageId(){
        return this.imageId;
    }

    public long getImageDate() {
        return imageDate;
    }

    public long getImageModifiedDate() {
        return imageModifyDate;
    }

    public long getImageSize() {
        return imageSize;
    }

    @Override
    public String toString() {
        // Prints only id, path, size and the two times; display name, type, title and bucket
        // fields are omitted.
        return "ImageEntity[id=" + imageId + ", path=" + imagePath + ", size="
                + imageSize + ", add time=" + imageDate + ", mod time=" + imageModifyDate + "]";
    }
}
