// Stand-in for Play services' GooglePlayServicesNotAvailableException (never thrown here: Play
// services are available).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
