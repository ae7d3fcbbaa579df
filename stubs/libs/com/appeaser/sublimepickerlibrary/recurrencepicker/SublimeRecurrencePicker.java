// Stand-in for SublimePicker's recurrence picker: the stand-in picks no recurrence, so only the
// option type is here.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {

    public enum RecurrenceOption {
        DOES_NOT_REPEAT
    }
}
