/*
 * Generic response wrapper in which a returncode of 0 marks success.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class ResponseBean<T> implements Serializable{
	/**
	 * Starts at -1, so a response that never sets the code reads as a failure.
	 */
	public int returncode = -1;
	public String message;
	public T result;

	public boolean isSuccess() {
		return returncode == 0;
	}

	public boolean isEmptyResult() {
		// True for any non-zero code, and also for a success that carries a null result.
		return (returncode != 0 || result == null );
	}
}
