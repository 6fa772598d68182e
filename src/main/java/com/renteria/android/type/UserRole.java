/*
 * Lists the two user roles, homeowner and professional.
 */
package com.renteria.android.type;

/*
* 用户角色
*/
public enum UserRole {
    homeowner,
    professional
}
