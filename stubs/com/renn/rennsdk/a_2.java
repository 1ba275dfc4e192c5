// Stands in for the Renren SDK's access token (a sign-in service, not rebuilt): a plain holder of the
// token kind, the token, the MAC key and algorithm, and the scope.
package com.renn.rennsdk;

public class a_2 {
	/** Token kind. */
	public b_2 a;
	/** Access token. */
	public String b;
	/** MAC key. */
	public String d;
	/** MAC algorithm. */
	public String e;
	/** Granted scope. */
	public String f;
}
