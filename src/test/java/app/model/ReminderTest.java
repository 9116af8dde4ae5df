/*
 * Round-trips a Reminder through a Robolectric Parcel and checks that the timestamp, title, note
 * and done flag all survive. It also checks that newArray returns an array of the requested
 * length.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void reminderComesBackWholeThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        new Reminder(1700000000000L, "Lunch", "order kebab", true).writeToParcel(parcel, 0);
        // Rewinds the parcel to the start. Without this, reading would begin after the written
        // data and find nothing.
        parcel.setDataPosition(0);
        Reminder copy = Reminder.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool only after the copy has been read; the copy holds its
        // own values.
        parcel.recycle();
        assertEquals(1700000000000L, copy.timestamp);
        assertEquals("Lunch", copy.title);
        assertEquals("order kebab", copy.note);
        assertTrue(copy.done);
        assertEquals(3, Reminder.CREATOR.newArray(3).length);
    }
}
