/*
 * A named interval with string arguments, start and end times in milliseconds, and a phase that
 * says which of the two times it stands for in a timeline. Equality and hashing key on the name's
 * identity and the arguments, which lets FunctionTimer match an end call to its begin and group
 * totals by key.
 */
package com.torvonix.common.util;

final class Span implements Cloneable {

	public static final int BEGIN = 0;

	public static final int END = 1;

	String name = "";

	long startTime = 0;

	long endTime = 0;

	int phase = BEGIN;

	String[] args;

	Span(String name, String... lhs) {
		this.name = name;
		this.args = lhs;
	}

	/**
	 * 标记起始时间。
	 */
	public final void markStart() {
		startTime = System.currentTimeMillis();// 单位是ms
	}

	/**
	 * 标记结束时间。
	 */
	public final void markEnd() {
		endTime = System.currentTimeMillis();// 单位是ms
	}

	public final boolean isFinished() {
		// Zero means not yet stamped, so a span counts as finished only after both markStart and
		// markEnd.
		return (startTime != 0) && (endTime != 0);
	}

	@Override
	protected final Object clone() {
		Span def = null;
		try {
			def = (Span) super.clone();
			// The clone gets its own copy of the args array rather than sharing the original's.
			def.args = (String[]) args.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return def;
	}

	public final String beginLine() {
		String TAB = "	";
		String line = FunctionTimer.formatTime(startTime) + TAB;
		line += name + TAB;
		line += TAB + "BEGIN";

		return line;
	}

	public final String endLine() {
		String TAB = "	";
		String line = FunctionTimer.formatTime(endTime) + TAB;
		line += name + TAB;
		line += TAB + "END";

		return line;
	}

	@Override
	public final boolean equals(Object lhs) {
		boolean result = false;
		if (!(lhs instanceof Span)) {
			return result;
		}

		Span span = (Span) lhs;

		// Names are compared by reference, so equal strings built separately do not match.
		// Elements of args are compared with equals, and two nulls match.
		if (this.name != span.name) {// 增加对name的前置检查
			return result;
		}

		if ((this.args == null) && (span.args != null)) {// 增加对this.args的前置检查
			return result;
		}

		if ((this.args != null) && (span.args == null)) {// 增加对span.args的前置检查
			return result;
		}

		if ((this.args == null) && (span.args == null)) {
			return true;
		}

		if (args.length != span.args.length) {
			return result;
		}

		for (int i = 0; i < args.length; i++) {
			if (args[i] == span.args[i] || (args[i] != null && args[i].equals(span.args[i]))) {
				continue;
			}

			return result;
		}

		result = true;

		return result;

	}

	@Override
	public final int hashCode() {
		// 与 equals 一致：相等的对象 name 引用相同、args 长度相同
		return System.identityHashCode(name) * 31 + (args == null ? 0 : args.length);
	}

	public final String getName() {
		return "" + name;
	}
}
