/*
 * Builds a ShareEntity through chained calls, each of which writes straight into the one entity
 * created in the constructor. The builder is itself Parcelable, so a half-built request can be
 * passed between components. build returns that same entity rather than a copy, so calls made
 * after build still change it. Along with the entity, the parcel carries the public extra string
 * and the three with-flags.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntityBuilder implements Parcelable {
    public boolean withImage;
    public boolean withText;
    public boolean withShare;
    public String extra;
    private ShareEntity entity;
    /**
     * Each builder owns exactly one entity, and every setter below forwards to it.
     */
    public ShareEntityBuilder(){
        super();
        entity=new ShareEntity();
    }
    public ShareEntity build(){
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entity goes first through writeParcelable, which records its class so the reader can
        // find ShareEntity.CREATOR. extra and the three flags follow in that order.
        dest.writeParcelable(this.entity, flags);
        dest.writeString(this.extra);
        dest.writeByte(this.withImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.withText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.withShare ? (byte) 1 : (byte) 0);
    }

    protected ShareEntityBuilder(Parcel in) {
        // Reads in the order writeToParcel wrote. ShareEntity's class loader is passed so the
        // nested entity class can be resolved.
        this.entity = in.readParcelable(ShareEntity.class.getClassLoader());
        this.extra = in.readString();
        this.withImage = in.readByte() != 0;
        this.withText = in.readByte() != 0;
        this.withShare=in.readByte()!=0;
    }

    public static final Parcelable.Creator<ShareEntityBuilder> CREATOR = new Parcelable.Creator<ShareEntityBuilder>() {
        @Override
        public ShareEntityBuilder createFromParcel(Parcel source) {
            return new ShareEntityBuilder(source);
        }

        @Override
        public ShareEntityBuilder[] newArray(int size) {
            return new ShareEntityBuilder[size];
        }
    };

    public ShareEntityBuilder title(String title){
        entity.setTitle(title);
        return this;
    }
    /**
     * url, text, content, copyText, link and the two show flags forward to package-private
     * ShareEntity setters, so code outside the package can only set them here.
     */
    public ShareEntityBuilder url(String url){
        entity.setUrl(url);
        return this;
    }
    /**
     * Pass -1 to let WeiboShare choose the sample size from the image height.
     */
    public ShareEntityBuilder sampleSize(int sampleSize){
        entity.setSampleSize(sampleSize);
        return this;
    }
    public ShareEntityBuilder text(String text){
        entity.setText(text);
        return this;
    }
    public ShareEntityBuilder description(String description){
        entity.setDescription(description);
        return this;
    }
    public ShareEntityBuilder thumbPath(String thumbPath){
        entity.setThumbPath(thumbPath);
        return this;
    }
    public ShareEntityBuilder content(String content){
        entity.setContent(content);
        return this;
    }
    public ShareEntityBuilder imagePath(String imagePath){
        entity.setImagePath(imagePath);
        return this;
    }
    public ShareEntityBuilder imageUrl(String imgUrl){
        entity.setImageUrl(imgUrl);
        return this;
    }
    public ShareEntityBuilder copyText(String copyText){
        entity.setCopyText(copyText);
        return this;
    }
    public ShareEntityBuilder link(String link){
        entity.setLink(link);
        return this;
    }
    public ShareEntityBuilder showFavorite(boolean showFavorite){
        entity.setShowFavorite(showFavorite);
        return this;
    }
    public ShareEntityBuilder showPageActions(boolean showPageActions){
        entity.setShowPageActions(showPageActions);
        return this;
    }
}
