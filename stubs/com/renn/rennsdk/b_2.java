// Stands in for the Renren SDK's token type (a sign-in service, not rebuilt): only the MAC kind is used.
package com.renn.rennsdk;

public enum b_2 {
	MAC
}
