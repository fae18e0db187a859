/*
 * Holds an id, one count, a timestamp and eleven string fields named str1 to str11 as a standalone
 * Parcelable record that implements Identifiable through getId. It shares no fields with
 * DefaultMaterial and has no Gson annotations. It keeps identity equality because it does not
 * override equals or hashCode. Its only logic is the Parcel round trip, whose read and write
 * orders must match.
 */
package cn.velbeno.ad.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.velbeno.ad.sdk.core.Identifiable;

public class IqiyiMaterial implements Parcelable, Identifiable {
    private int id;
    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private int count;
    private String str5;
    private String str6;
    private String str7;
    private String str8;
    private String str9;
    private String str10;
    private String str11;

    /**
     * Stored and parceled as a 64-bit long, unlike the int count.
     */
    private long timestamp;

    /**
     * Android uses this to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<IqiyiMaterial> CREATOR = new Creator<IqiyiMaterial>() {
        @Override
        public IqiyiMaterial createFromParcel(Parcel parcel) {
            return new IqiyiMaterial(parcel);
        }

        @Override
        public IqiyiMaterial[] newArray(int i) {
            return new IqiyiMaterial[i];
        }
    };

    /**
     * The read order is id, str1 to str4, count, str5 to str11, then timestamp. The int count sits
     * between the fourth and fifth strings, so moving it on one side only would misread every
     * later value.
     */
    protected IqiyiMaterial(Parcel parcel) {
        id = parcel.readInt();
        str1 = parcel.readString();
        str2 = parcel.readString();
        str3 = parcel.readString();
        str4 = parcel.readString();
        count = parcel.readInt();
        str5 = parcel.readString();
        str6 = parcel.readString();
        str7 = parcel.readString();
        str8 = parcel.readString();
        str9 = parcel.readString();
        str10 = parcel.readString();
        str11 = parcel.readString();
        timestamp = parcel.readLong();

    }
    /**
     * Strings stay null and numbers stay zero until the setters run. writeString accepts null, so
     * an unfilled object still round-trips.
     */
    public IqiyiMaterial() {

    }

    @Override
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setStr1(String str1) {
        this.str1 = str1;
    }
    public String getStr1() {
        return str1;
    }
    public void setStr2(String str2) {
        this.str2 = str2;
    }
    public String getStr2() {
        return str2;
    }
    public void setStr3(String str3) { this.str3 = str3;}
    public String getStr3() {
        return str3;
    }
    public void setStr4(String str4) {
        this.str4 = str4;
    }
    public String getStr4() {
        return str4;
    }
    public void setCount(int count) { this.count = count;}
    public int getCount() {
        return count;
    }
    public void setStr5(String str5) {
        this.str5 = str5;
    }
    public String getStr5() {
        return str5;
    }
    public void setStr6(String str6) {
        this.str6 = str6;
    }
    public String getStr6() {
        return str6;
    }
    public void setStr7(String str7) {
        this.str7 = str7;
    }
    public String getStr7() {
        return str7;
    }
    public void setStr8(String str8) { this.str8 = str8;}
    public String getStr8() {
        return str8;
    }
    public void setStr9(String str9) {
        this.str9 = str9;
    }
    public String getStr9() {
        return str9;
    }
    public void setStr10(String str10) {
        this.str10 = str10;
    }
    public String getStr10() {
        return str10;
    }
    public void setStr11(String str11) {
        this.str11 = str11;
    }
    public String getStr11() {
        return str11;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor's read order, and the flags argument is unused. New fields must be
     * added in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(str1);
        parcel.writeString(str2);
        parcel.writeString(str3);
        parcel.writeString(str4);
        parcel.writeInt(count);
        parcel.writeString(str5);
        parcel.writeString(str6);
        parcel.writeString(str7);
        parcel.writeString(str8);
        parcel.writeString(str9);
        parcel.writeString(str10);
        parcel.writeString(str11);
        parcel.writeLong(timestamp);
    }
}
