/*
 * Callback taking an int code, which BaseActivity calls once for each permission that is already
 * granted.
 */
package com.fentevik.internet_of_things.function.crm.order.intef;

public interface PermissionCallBack {
	public void permissionResultCode(int resultCode);
}
