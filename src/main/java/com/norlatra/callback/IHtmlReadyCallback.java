/*
 * Declares one callback that hands over HTML content as a String.
 */
package com.norlatra.callback;

public interface IHtmlReadyCallback {

  public void htmlReady(String html);

}
