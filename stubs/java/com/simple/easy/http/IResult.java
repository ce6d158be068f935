/*
 * Stand-in (stubs/java) for the outside HTTP client library com.simple.easy.http, which no registry
 * serves: a small working replacement with only the members the program calls.
 */
package com.simple.easy.http;

/**
 * A request's callbacks: parsedBean runs on the worker thread with the response body, onSuccess and
 * fail on the main thread.
 */
public interface IResult<T> {
	T parsedBean(String t) throws Exception;

	void onSuccess(T t);

	void fail(int statusCode, Exception e);
}
