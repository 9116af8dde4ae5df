package app.ui;

public class PersianDate {

    private int year, month, day, gregorianYear, gregorianMonth, gregorianDay, leap, marchDay;


    private int julianDayNumber(int g, int m, int d, int type) {
        int j;
        // Gregorian date to Julian Day Number in integer arithmetic; the divisions rely on Java
        // truncating toward zero.
        j = ((1461 * (g + 4800 + ((m - 14) / 12))) / 4) + ((367 * (m - 2 - (12 * ((m - 14) / 12)))) / 12) - ((3 * ((g + 4900 + ((m - 14) / 12)) / 100)) / 4) + d - 32075;

        // the correction below is applied only when type is 0
        if (type == 0) {
            j = j - (3 * ((g + 100100 + ((m - 8) / 6)) / 100)) / 4 + 752;
        }

        return j;
    }

    //return Julian Day Number
    private int toJulianDay(int year, int month, int day) {
        // Sets gregorianYear and marchDay, which the next line reads, so it must run first.
        computeLeapYear(year);
        // Months 1 to 6 have 31 days and 7 to 12 have 30: month 8 gives 7*31 - 1*1 = 216 days
        // before it.
        return ((julianDayNumber(gregorianYear, 3, marchDay, 1) + ((month - 1) * 31) - (month / 7 * (month - 7))) + day - 1);
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", getYear(), getMonth(), getDay());
    }

    //use julian day number to set the date
    private void setGregorianDate(int julianDay, int type) {
        int marker;

        marker = julianDay * 4 + 139361631;

        // the correction below is applied only when type is 0
        if (type == 0) {
            marker += (((julianDay * 4) + 183187720) / 146097) * 3 / 4 * 4 - 3908;
        }

        int dayMarker = (marker % 1461 / 4) * 5 + 308;

        gregorianDay = (dayMarker % 153) / 5 + 1;
        gregorianMonth = ((dayMarker / 153) % 12) + 1;
        gregorianYear = (marker / 1461) - 100100 + ((8 - gregorianMonth) / 6);
    }

    public int getMonth() {
        return month;
    }

    /**
     * Computes the Gregorian year, the March day of the first day
     * and the leap offset for the given Persian year.
     *
     * @param year Persian year
     */
    private void computeLeapYear(int year) {
        marchDay = 0;
        leap = 0;
        // The loop reads indices 0 to 19; a year at or past the last entry never breaks, so
        // marchDay and leap stay 0.
        int[] jalaliLeapYearMap = new int[]{-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262,
                2324, 2394, 2456, 3178};

        gregorianYear = year + 621;

        int leapYears = -14;
        int lastBreakYear = jalaliLeapYearMap[0];
        int breakYear = 0;
        int jump = 0;

        for (int j = 1; j <= 19; ++j) {
            breakYear = jalaliLeapYearMap[j];
            jump = breakYear - lastBreakYear;
            if (year < breakYear) {
                int n = year - lastBreakYear;
                // Eight leap years per full 33-year run plus roughly one per 4 years of the
                // remainder.
                leapYears += ((n / 33) * 8) + (((n % 33) + 3) / 4);
                if ((jump % 33) == 4 && jump - n == 4) {
                    ++leapYears;
                }

                marchDay = (leapYears + 20) - (gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150);

                if (jump - n < 6) {
                    n = n - jump + (((jump + 4) / 33) * 33);
                }

                // When (n + 1) % 33 is 0 this yields -1, since Java's % keeps the sign, and that
                // is remapped to 4.
                leap = ((((n + 1) % 33) - 1) % 4);

                if (leap == -1) {
                    leap = 4;
                }

                break;
            } else {
                leapYears += ((breakYear - lastBreakYear) / 33) * 8 + (((breakYear - lastBreakYear) % 33) / 4);
                lastBreakYear = breakYear;
            }
        }
    }

    // converts the given Persian date and stores the Gregorian result
    public void setDate(int year, int month, int day) {
        setGregorianDate(toJulianDay(year, month, day), 0);
        // The stored fields and getters hold the Gregorian result, not the Persian input, so
        // toString prints a Gregorian date.
        this.year = gregorianYear;
        this.month = gregorianMonth;
        this.day = gregorianDay;
    }

    public int getDay() {
        return day;
    }
}
