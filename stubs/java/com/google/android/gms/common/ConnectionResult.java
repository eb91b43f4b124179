// Stand-in for Google Play services' ConnectionResult (a closed service that can't be had here): only the success code.
package com.google.android.gms.common;

/**
 * Only SUCCESS, unlike the library, which also defines failure codes such as SERVICE_MISSING.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
