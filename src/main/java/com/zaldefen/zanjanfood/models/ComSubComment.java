/*
 * Holds one reply to a comment as seven strings that Gson fills from JSON and that Android's
 * Parcel mechanism can carry between components. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order, so both lists must change
 * together. CREATOR is the hook Android looks up to rebuild instances from a parcel.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComSubComment implements Parcelable {

    @Expose
    @SerializedName("com_id")
    private String comId;
    @Expose
    @SerializedName("com_text")
    private String comText;
    @Expose
    @SerializedName("com_rank")
    private String comRank;
    @Expose
    @SerializedName("com_time")
    private String comTime;
    @Expose
    @SerializedName("com_name")
    private String comName;
    @Expose
    @SerializedName("com_family")
    private String comFamily;
    @Expose
    @SerializedName("com_date")
    private String comDate;

    /**
     * A Parcel holds no keys, so a swapped pair of reads would silently swap two values.
     */
    protected ComSubComment(Parcel in) {
        comId = in.readString();
        comText = in.readString();
        comRank = in.readString();
        comTime = in.readString();
        comName = in.readString();
        comFamily = in.readString();
        comDate = in.readString();
    }

    /**
     * Android requires a public static field named CREATOR on a Parcelable; newArray gives an
     * array of nulls for the Parcel code to fill.
     */
    public static final Creator<ComSubComment> CREATOR = new Creator<ComSubComment>() {
        @Override
        public ComSubComment createFromParcel(Parcel in) {
            return new ComSubComment(in);
        }

        @Override
        public ComSubComment[] newArray(int size) {
            return new ComSubComment[size];
        }
    };

    public String getComDate() {
        return comDate;
    }

    public String getComFamily() {
        return comFamily;
    }

    public String getComId() {
        return comId;
    }

    public String getComName() {
        return comName;
    }

    public String getComRank() {
        return comRank;
    }

    public String getComText() {
        return comText;
    }

    public String getComTime() {
        return comTime;
    }

    public void setComDate(String comDate) {
        this.comDate = comDate;
    }

    public void setComFamily(String comFamily) {
        this.comFamily = comFamily;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public void setComRank(String comRank) {
        this.comRank = comRank;
    }

    public void setComText(String comText) {
        this.comText = comText;
    }

    public void setComTime(String comTime) {
        this.comTime = comTime;
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed, because writeString marks them and readString gives null back.
        dest.writeString(comId);
        dest.writeString(comText);
        dest.writeString(comRank);
        dest.writeString(comTime);
        dest.writeString(comName);
        dest.writeString(comFamily);
        dest.writeString(comDate);
    }
}
