/*
 * Holds one top-level comment, as seven strings and a list of ComSubComment replies, that Gson
 * fills from JSON and that can travel in a Parcel. The parcel form writes the strings and then the
 * reply list, and the Parcel constructor reads them back in that order, with ComSubComment.CREATOR
 * rebuilding each reply.
 */
package com.zaldefen.zanjanfood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Comment implements Parcelable {

    @Expose
    @SerializedName("com_sub_comments")
    private List<ComSubComment> comSubComments = new ArrayList<>();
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

    protected Comment(Parcel in) {
        comId = in.readString();
        comText = in.readString();
        comRank = in.readString();
        comTime = in.readString();
        comName = in.readString();
        comFamily = in.readString();
        comDate = in.readString();
        // Read last because writeToParcel writes the list last; a null list written by
        // writeTypedList comes back as null here.
        comSubComments = in.createTypedArrayList(ComSubComment.CREATOR);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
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

    public List<ComSubComment> getComSubComments() {
        // Returns the live list, not a copy, so changes made through it alter this comment.
        return comSubComments;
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

    public void setComSubComments(List<ComSubComment> comSubComments) {
        this.comSubComments = comSubComments;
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
        dest.writeString(comId);
        dest.writeString(comText);
        dest.writeString(comRank);
        dest.writeString(comTime);
        dest.writeString(comName);
        dest.writeString(comFamily);
        dest.writeString(comDate);
        // Each reply is written through its own writeToParcel with no class name, which is why
        // reading it back needs ComSubComment.CREATOR.
        dest.writeTypedList(comSubComments);
    }
}
