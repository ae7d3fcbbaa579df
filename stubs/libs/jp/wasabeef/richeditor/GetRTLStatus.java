// Stand-in for the richeditor fork's GetRTLStatus: the interface through which a screen tells
// whether its text runs right to left.
package jp.wasabeef.richeditor;

public interface GetRTLStatus {
    boolean isRTL();
}
