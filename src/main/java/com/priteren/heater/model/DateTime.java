package com.priteren.heater.model;

/**
 * A time of day as hours and minutes; two are equal when both parts match.
 */
public class DateTime {
    int hours;
    int minutes;

    public DateTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public int getHours() {
        return this.hours;
    }

    public int getMinutes() {
        return this.minutes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DateTime)) {
            return false;
        }
        DateTime other = (DateTime) o;
        return this.hours == other.hours && this.minutes == other.minutes;
    }
}
