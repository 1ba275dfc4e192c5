// Stands in for the Renren SDK's "get the signed-in user" request (a sign-in service, not rebuilt).
package com.renn.rennsdk.d;

public class b {
}
