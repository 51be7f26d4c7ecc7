/*
 * Holds the custom permission string the app declares, as a constant for code that checks it.
 */
package com.fentevik.internet_of_things;

/** Application manifest */
public final class Manifest {
    /** Required Permission */
    public static final class permission {
        public static final String internet_of_things = "getui.permission.GetuiService.com.fentevik.internet_of_things";
        }
}
