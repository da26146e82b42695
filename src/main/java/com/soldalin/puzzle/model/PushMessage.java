/*
 * Push message parsed by Gson from short keys (h, c, u, v, a, sh, sc, page) and passed between
 * components as a Parcelable. typeId chooses how it is shown: top dialog, center dialog or system
 * notification. action chooses whether it opens an Activity, and isIllegal rejects content, type
 * or action values outside these constants. receiverActivity is transient and not written to the
 * Parcel, so it is null after Gson parsing and after unparceling.
 */
package com.soldalin.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.puzzle.model.web.NativePage;

/**
 * 推送消息
 */

public class PushMessage implements Parcelable {
    /**
     * 顶部弹窗
     */
    public static final int SHOW_TOP_DIALOG = 1;
    /**
     * 中部弹窗
     */
    public static final int SHOW_CENTER_DIALOG = 2;
    /**
     * 系统消息弹窗
     */
    public static final int SHOW_NOTIFY = 3;

    public static final int ACTION_NONE = 0;
    /**
     * 跳转一个指定名称的Activity
     */
    public static final int ACTION_ACTIVITY = 1;

    /**
     * 消息标题
     */
    @SerializedName("h")
    public String title;
    /**
     * 消息内容
     */
    @SerializedName("c")
    public String content;
    /**
     * 消息的唯一id
     */
    @SerializedName("u")
    public String uId;
    /**
     * 消息显示类型
     *
     * @see PushMessage#SHOW_CENTER_DIALOG 弹窗
     */
    @SerializedName("v")
    public int typeId;

    /**
     * 具体动作
     *
     * @see PushMessage#ACTION_NONE
     */
    @SerializedName("a")
    public int action;
    @SerializedName("page")
    public NativePage page;
    @SerializedName("sh")
    public String notifyTitle; //typeId = 3的时候才用
    @SerializedName("sc")
    public String notifyContent;//typeId = 3 的时候才用

    public transient String receiverActivity;//传递过来的Activity的名字

    /**
     * @return 是否是系统消息弹窗
     */
    public boolean isForceNotify() {
        return typeId == SHOW_NOTIFY;
    }

    /**
     * Worked cases: empty content is illegal, action 2 is illegal, and typeId 0 or 4 is illegal,
     * while content "x" with action 0 and typeId 2 passes. Because && binds tighter than ||, the
     * action test is one term among three.
     */
    public boolean isIllegal() {
        return TextUtils.isEmpty(content) || action != ACTION_NONE && action != ACTION_ACTIVITY // 判断内容
                || typeId <= 0 || typeId > SHOW_NOTIFY;// 类型错误
    }

    /**
     * @return 是否跳转Activity
     */
    public boolean isJumpActivity() {
        return action == ACTION_ACTIVITY;
    }

    /**
     * @param activityName 传递过来的Activity的名字
     * @return 是否是传递过来的页面
     */
    public boolean isReceiverActivity(String activityName) {
        // True when both names are null, or when both are non-null and equal by equals().
        return receiverActivity == activityName || (activityName != null && receiverActivity != null && activityName.equals(receiverActivity));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field by field. page is written as a nested
        // Parcelable, and receiverActivity is left out.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.uId);
        dest.writeInt(this.typeId);
        dest.writeInt(this.action);
        dest.writeParcelable(this.page, flags);
        dest.writeString(this.notifyTitle);
        dest.writeString(this.notifyContent);
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.uId = in.readString();
        this.typeId = in.readInt();
        this.action = in.readInt();
        // NativePage's class loader is needed to find its Creator when reading the nested
        // Parcelable.
        this.page = in.readParcelable(NativePage.class.getClassLoader());
        this.notifyTitle = in.readString();
        this.notifyContent = in.readString();
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
