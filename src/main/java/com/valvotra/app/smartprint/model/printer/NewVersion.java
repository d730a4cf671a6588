/*
 * Carries update information that Gson reads from JSON, where several field names differ from
 * their JSON keys, and lets it pass between Android components as a Parcelable. The getters and
 * setters only read and write the fields. Parceling covers only part of the state: writeToParcel
 * and the Parcel constructor move ten fields in one fixed order, and CREATOR is what the platform
 * calls to rebuild an object from that stream. toString lists every field, including the ones that
 * do not survive parceling.
 */
package com.valvotra.app.smartprint.model.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewVersion implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    /**
     * Filled from the JSON key status, not from a key matching the field name; it stays false when
     * that key is absent.
     */
    @SerializedName("status")
    private boolean isNeededUpdate=false;
    @SerializedName("isForcedUpdate")
    private boolean isForcedUpdate;

    /**
     * curVer comes from latestVersionNo, versionName from firmwareVersion, apkSize from
     * firmwareSize and updateContent from firmwareTile, so a field can be renamed freely but
     * changing a key string changes what gets parsed.
     */
    @SerializedName("latestVersionNo")
    private String curVer;
    @SerializedName("firmwareVersion")
    private String versionName;
    @SerializedName("firmwareSize")
    private long apkSize;
    @SerializedName("firmwareTile")
    private String updateContent;
    @SerializedName("updateTime")
    private String updateDate;//字符串
    /**
     * hasNew holds the isNew value as an int, unlike the boolean flags above.
     */
    @SerializedName("isNew")
    private int hasNew;
    @SerializedName("firmwareUrl")
    private String downloadUrl;
    /**
     * Has no annotation, so Gson maps it from a key spelled isQiang; it is separate from
     * isForcedUpdate and is the only boolean flag that crosses a Parcel.
     */
    private boolean isQiang;//是否强制更新

    @SerializedName("firmwareMD5")
    private String firmwareMD5;
    @SerializedName("lastVer")
    private String lastVer;
    @SerializedName("updateMsg")
    private String updatemsg;

    public boolean getIsQiang() {
        return isQiang;
    }

    public void setIsQiang(boolean qiang) {
        isQiang = qiang;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNeededUpdate() {
        return isNeededUpdate;
    }

    public void setNeededUpdate(boolean neededUpdate) {
        isNeededUpdate = neededUpdate;
    }

    public boolean isForcedUpdate() {
        return isForcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        isForcedUpdate = forcedUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Gives Gson a no-argument constructor, so field initialisers such as isNeededUpdate=false run
     * on parsed objects.
     */
    public NewVersion() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Any change has to be made on both sides.
     */
    protected NewVersion(Parcel in) {
        versionName = in.readString();
        apkSize = in.readLong();
        updateContent = in.readString();
        updateDate = in.readString();
        hasNew = in.readInt();
        downloadUrl = in.readString();
        // Any non-zero byte reads back as true.
        isQiang = in.readByte() != 0;
        firmwareMD5 = in.readString();
        lastVer = in.readString();
        updatemsg = in.readString();
    }

    /**
     * code, name, the update flags and curVer do not cross a Parcel; they come back as their field
     * defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeLong(apkSize);
        dest.writeString(updateContent);
        dest.writeString(updateDate);
        dest.writeInt(hasNew);
        dest.writeString(downloadUrl);
        // The boolean travels as a single byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isQiang ? 1 : 0));
        dest.writeString(firmwareMD5);
        dest.writeString(lastVer);
        dest.writeString(updatemsg);
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates the
     * array, with every slot null.
     */
    public static final Creator<NewVersion> CREATOR = new Creator<NewVersion>() {
        @Override
        public NewVersion createFromParcel(Parcel in) {
            return new NewVersion(in);
        }

        @Override
        public NewVersion[] newArray(int size) {
            return new NewVersion[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurVer() {
        return curVer;
    }

    public void setCurVer(String curVer) {
        this.curVer = curVer;
    }

    public String getLastVer() {
        return lastVer;
    }

    public void setLastVer(String lastVer) {
        this.lastVer = lastVer;
    }

    public String getUpdatemsg() {
        return updatemsg;
    }

    public void setUpdatemsg(String updatemsg) {
        this.updatemsg = updatemsg;
    }

    public String getFirmwareMD5() {
        return firmwareMD5;
    }

    public void setFirmwareMD5(String firmwareMD5) {
        this.firmwareMD5 = firmwareMD5;
    }

    @Override
    public String toString() {
        return "NewVersion{" +
                "versionName='" + versionName + '\'' +
                ", apkSize=" + apkSize +
                ", updateContent='" + updateContent + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", hasNew=" + hasNew +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", isNeededUpdate=" + isNeededUpdate +
                ", isForcedUpdate=" + isForcedUpdate +
                ", curVer='" + curVer + '\'' +
                ", firmwareMD5='" + firmwareMD5 + '\'' +
                ", lastVer='" + lastVer + '\'' +
                ", code='" + code + '\'' +
                ", updatemsg='" + updatemsg + '\'' +
                ", name='" + name + '\'' +
                ", isQiang=" + isQiang +
                '}';
    }
}
