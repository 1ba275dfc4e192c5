// Stands in for the Renren SDK's response listener (a sign-in and share service, not rebuilt).
package com.renn.rennsdk;

public interface i {
	/** The request succeeded. */
	void a(m response);

	/** The request failed, with a plain message. */
	void a(String error);
}
