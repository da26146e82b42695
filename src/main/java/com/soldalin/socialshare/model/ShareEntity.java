/*
 * Carries everything a share request may need, from text fields and image path, URL or list to
 * thumbnail, sample size and menu flags, and moves it between components as a Parcelable. Values
 * are set through the public setters, or for the package-private ones through ShareEntityBuilder
 * in the same package. WeiboShare later reads text, description, image path, image URL and sample
 * size. writeToParcel and the Parcel constructor have to handle the same fields in the same order,
 * because the parcel records values only and no field names.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShareEntity implements Parcelable {
    private String title;   //标题
    private String url = null;   //网页链接地址
    private String text = null;  //文本
    private String description = null;   //描述
    private String summary = null;   //摘要
    private String linkTitle = null; //链接标题
    private String content = null;  //内容
    private ArrayList<String> imageList = null;  //图片url列表
    private String imagePath = null; //图片的路径
    private String imageUrl = null;    //图片地址
    private String thumbPath;   //缩略图的路径
    private String shareUrl;
    private String shareTitle;
    private int shareType;
    /**
     * Defaults to 0. WeiboShare treats -1 as a request to pick the sample size from the image
     * height, and uses any other value as given.
     */
    private int sampleSize;
    private String copyText;    //复制的文本
    private String link;    //在浏览器打开的链接
    private boolean showFavorite;   //显示微信收藏
    private boolean showPageActions;    //显示刷新、在浏览器打开

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    /**
     * Leaves every string and the list null, shareType and sampleSize at 0, and both flags false.
     */
    public ShareEntity(){
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }


    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Package-private, so code outside this package sets text through ShareEntityBuilder.text.
     * WeiboShare appends description directly after it.
     */
    void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    public String getSummary() {
        return summary;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getCopyText() {
        return copyText;
    }

    void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    public String getLink() {
        return link;
    }

    void setLink(String link) {
        this.link = link;
    }

    public boolean isShowFavorite() {
        return showFavorite;
    }

    void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
    }

    public boolean isShowPageActions() {
        return showPageActions;
    }

    void setShowPageActions(boolean showPageActions) {
        this.showPageActions = showPageActions;
    }

    /**
     * Returns 0 because the entity holds only strings, a string list, ints and bytes, and no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads back exactly this write order, including thumbPath after
     * shareType rather than in declaration order. Changing one side alone shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.text);
        dest.writeString(this.description);
        dest.writeString(this.summary);
        dest.writeString(this.linkTitle);
        dest.writeString(this.content);
        // A null list is written as a marker, and createStringArrayList returns null for it, so a
        // null list survives the round trip.
        dest.writeStringList(this.imageList);
        dest.writeString(this.imagePath);
        dest.writeString(this.imageUrl);
        dest.writeString(shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeInt(shareType);
        dest.writeString(thumbPath);
        dest.writeInt(sampleSize);
        dest.writeString(copyText);
        dest.writeString(link);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(showFavorite ? (byte) 1 : (byte) 0);
        dest.writeByte(showPageActions ? (byte) 1 : (byte) 0);
    }


    protected ShareEntity(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.text = in.readString();
        this.description = in.readString();
        this.summary = in.readString();
        this.linkTitle = in.readString();
        this.content = in.readString();
        this.imageList = in.createStringArrayList();
        this.imagePath = in.readString();
        this.imageUrl = in.readString();
        this.shareUrl=in.readString();
        this.shareTitle=in.readString();
        this.shareType=in.readInt();
        this.thumbPath=in.readString();
        this.sampleSize=in.readInt();
        this.copyText=in.readString();
        this.link=in.readString();
        this.showFavorite=in.readByte()!=0;
        this.showPageActions=in.readByte()!=0;
    }

    /**
     * The framework finds this static field by its name to rebuild entities from a parcel.
     * newArray supplies typed arrays when entities are parcelled as an array.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
