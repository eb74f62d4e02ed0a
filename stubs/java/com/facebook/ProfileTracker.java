// Stand-in for the Facebook SDK's ProfileTracker: the SDK only declares a field of this type.
package com.facebook;

public abstract class ProfileTracker {
}
