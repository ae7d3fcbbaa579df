// Stand-in for Google Play services' ConnectionResult: the reason a GoogleApiClient failed to
// connect (the stand-in client always connects, so none is made).
package com.google.android.gms.common;

public class ConnectionResult {
}
