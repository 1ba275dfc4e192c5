package com.torvonix.android.zdcalendar.event.model;

/**
 * Thrown when a recurrence rule cannot be read from or written as an RRULE string.
 */
public class RecurrenceException extends Exception {

    public RecurrenceException(String message) {
        super(message);
    }
}
