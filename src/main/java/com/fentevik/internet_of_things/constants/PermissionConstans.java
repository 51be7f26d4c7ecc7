/*
 * Distinct int codes, 1 to 3, one for the phone-state permission and one for each location
 * permission.
 */
package com.fentevik.internet_of_things.constants;

public class PermissionConstans {
    public static final int READ_PHONE_STATE = 1;
    public static final int ACCESS_FINE_LOCATION = 2;
    public static final int ACCESS_COARSE_LOCATION = 3;
}
