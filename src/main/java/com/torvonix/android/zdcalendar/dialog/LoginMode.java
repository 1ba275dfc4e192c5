/*
 * Tells submitAccount whether to handle the sign-in form or the registration form.
 */
package com.torvonix.android.zdcalendar.dialog;

enum LoginMode {
	Login,
	Register;
}
