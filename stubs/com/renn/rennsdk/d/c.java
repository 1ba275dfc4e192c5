// Stands in for the Renren SDK's "list friends" request (a sign-in service, not rebuilt): the user and
// the page, counted from 1.
package com.renn.rennsdk.d;

public class c {
	public Long userId;
	public Integer page;

	public void a(Long userId) {
		this.userId = userId;
	}

	public void a(Integer page) {
		this.page = page;
	}
}
