// Stand-in for Play services' GooglePlayServicesRepairableException (never thrown here: Play
// services are available and up to date).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
