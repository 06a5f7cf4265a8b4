package com.brirevan.i3launcher;

/**
 * date selected callback interface
 */
public interface OnDateSelectedListener {
    /**
     * on date selected
     */
    void onDateSelected(CalendarDate selectDate);
}
