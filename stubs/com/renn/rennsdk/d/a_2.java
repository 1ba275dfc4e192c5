// Stands in for the Renren SDK's "get users by id" request (a sign-in service, not rebuilt).
package com.renn.rennsdk.d;

public class a_2 {
	public Long[] userIds;

	public void a(Long[] userIds) {
		this.userIds = userIds;
	}
}
