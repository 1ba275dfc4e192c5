// Stands in for the Renren SDK's login listener (a sign-in service, not rebuilt).
package com.renn.rennsdk;

public interface d_2 {
	/** Signed in. */
	void a();

	/** Sign-in cancelled. */
	void b();
}
