// Stands in for the Renren SDK's share request (a share service, not rebuilt): the shared texts and link.
package com.renn.rennsdk.d;

public class d {
	public String message;
	public String title;
	public String comment;
	public String extraText;
	public String text;
	public String source;
	public String link;

	public void a(String message) {
		this.message = message;
	}

	public void b(String title) {
		this.title = title;
	}

	public void c(String comment) {
		this.comment = comment;
	}

	public void d(String extraText) {
		this.extraText = extraText;
	}

	public void e(String text) {
		this.text = text;
	}

	public void f(String source) {
		this.source = source;
	}

	public void g(String link) {
		this.link = link;
	}
}
