// Stands in for the Renren SDK's request exception (a sign-in and share service, not rebuilt): thrown
// when a request lacks a required parameter.
package com.renn.rennsdk.b;

public class b extends Exception {
	public b(String message) {
		super(message);
	}
}
