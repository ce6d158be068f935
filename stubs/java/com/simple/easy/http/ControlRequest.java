/*
 * Stand-in (stubs/java) for the outside HTTP client library com.simple.easy.http, which no registry
 * serves: a small working replacement with only the members the program calls.
 */
package com.simple.easy.http;

import java.util.concurrent.Future;

/** A request under way; once cancelled its callbacks are not called. */
public class ControlRequest {
	final Object tag;
	volatile boolean cancelled;
	Future<?> future;

	ControlRequest(Object tag) {
		this.tag = tag;
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (future != null) future.cancel(mayInterruptIfRunning);
	}
}
