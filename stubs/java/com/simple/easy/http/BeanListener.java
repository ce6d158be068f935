/*
 * Stand-in (stubs/java) for the outside HTTP client library com.simple.easy.http, which no registry
 * serves: a small working replacement with only the members the program calls.
 */
package com.simple.easy.http;

/** The listener the program subclasses for a request whose body it parses into a bean. */
public abstract class BeanListener<T> implements IResult<T> {
}
