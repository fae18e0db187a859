/*
 * Holds one ad material record that Gson fills from JSON through the @SerializedName keys and that
 * Android passes between components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the nine fields in the same order, and subclasses add their own fields after this block.
 * Equality rests on URL, checksum and size, and hashCode mixes those same four values, so equal
 * objects hash alike.
 */
package cn.velbeno.ad.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.velbeno.ad.sdk.core.Identifiable;

import com.google.gson.annotations.SerializedName;

public class DefaultMaterial implements Parcelable, Identifiable {
    @SerializedName("width")
    protected int width;
    @SerializedName("height")
    protected int height;
    @SerializedName("materialUrl")
    protected String materialUrl;
    @SerializedName("materialType")
    protected int materialType;
    @SerializedName("md5")
    protected String md5;
    @SerializedName("duration")
    protected int duration;
    @SerializedName("spaceCode")
    protected String spaceCode;
    @SerializedName("action")
    protected String action;
    protected int id;


    public static final Creator<DefaultMaterial> CREATOR = new Creator<DefaultMaterial>() {
        @Override
        public DefaultMaterial createFromParcel(Parcel parcel) {
            return new DefaultMaterial(parcel);
        }

        @Override
        public DefaultMaterial[] newArray(int i) {
            return new DefaultMaterial[i];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing either side alone
     * shifts every later value.
     */
    protected DefaultMaterial(Parcel parcel) {
        id = parcel.readInt();
        width = parcel.readInt();
        height = parcel.readInt();
        materialUrl = parcel.readString();
        md5 = parcel.readString();
        spaceCode = parcel.readString();
        materialType = parcel.readInt();
        duration = parcel.readInt();
        action = parcel.readString();
    }

    public DefaultMaterial() {

    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused. FCADMaterial calls this before writing its own fields, and its
     * Parcel constructor reads this block first.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(materialUrl);
        parcel.writeString(md5);
        parcel.writeString(spaceCode);
        parcel.writeInt(materialType);
        parcel.writeInt(duration);
        parcel.writeString(action);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj || !(obj instanceof DefaultMaterial)) return false;

        DefaultMaterial other = (DefaultMaterial) obj;
        // Identity is checked after the type test, so an object equals itself even when its URL or
        // md5 is empty.
        if (obj == this) {
            return true;
        }
        // A match needs a non-empty URL and md5 on the other side, and both must match along with
        // width and height. id, spaceCode, type, duration and action are ignored. Example: the
        // same URL and md5 with widths 720 and 1080 gives false.
        if (!TextUtils.isEmpty(other.materialUrl) && !TextUtils.isEmpty(other.md5)) {
            return other.materialUrl.equals(materialUrl)
                    && other.md5.equals(md5)
                    && other.width == width
                    && other.height == height;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Width and height go through the 31-multiplier chain, then the string hashes are added.
        // Example: width 2, height 3 gives 17*31+2 = 529, then 529*31+3 = 16402. A null string
        // adds nothing.
        int result = 17;
        result = 31 * result + width;
        result = 31 * result + height;
        if (md5 != null) result += md5.hashCode();
        if (materialUrl != null) result += materialUrl.hashCode();

        return result;
    }

    @Override
    public String toString() {
        // A null URL or spaceCode prints as "null".
        return materialUrl + "|" + spaceCode;
    }
}
