package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Reminder implements Parcelable {

    public long timestamp;
    public String title, note;
    public boolean done;

    public Reminder(long timestamp, String title, String note, boolean done) {
        this.timestamp = timestamp;
        this.title = title;
        this.note = note;
        this.done = done;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two methods must change
     * together.
     */
    private Reminder(Parcel in) {
        timestamp = in.readLong();
        title = in.readString();
        note = in.readString();
        done = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(title);
        dest.writeString(note);
        dest.writeInt(done ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR so the framework can rebuild single instances and
     * arrays.
     */
    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

}
