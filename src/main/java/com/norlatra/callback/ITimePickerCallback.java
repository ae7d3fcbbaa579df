/*
 * Declares one callback that receives a selected time as hour, minutes and seconds.
 */
package com.norlatra.callback;

public interface ITimePickerCallback {

  public void onTimeSelected(int hour, int minutes, int seconds);

}
