/*
 * Base for server responses that carry a message, an HTTP-style status code and a context string.
 * setCode accepts only a fixed set of status codes and throws for any other.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String message = "";
	private int code;
	private String context;

	public int getCode() {
		return code;
	}

	/**
	 * The code is stored before it is checked, so even a rejected value remains readable through
	 * getCode.
	 */
	public void setCode(int code) {
		try{
			this.code = code;
			if (this.code != 200 
					&& this.code != 304 
					&& this.code != 401 
					&& this.code != 403 
					&& this.code != 404 
					&& this.code != 405 
					&& this.code != 406 
					&& this.code != 407 
					&& this.code != 409 
					&& this.code != 410 
					&& this.code != 411 
					&& this.code != 412 
					&& this.code != 413
					&& this.code != 414 
					&& this.code != 415 
					&& this.code != 500 
					&& this.code != 502 
					&& this.code != 503) {
				// For example, setCode(201) stores 201 and then throws an Exception with the
				// message "201".
				throw new Exception(this.code+"");
				}
			}catch(Throwable t){
				// The Exception caught here is passed through rethrow, so the checked Exception
				// reaches the caller of setCode even though setCode declares none. rethrow never
				// returns.
				throw BaseResponse.<RuntimeException>rethrow(t);
			}
	}

	@Override
	public String toString() {
		return "BaseResponse [code=" + code + ", context="
				+ context + "]";
	}

	public String getContext() {
		return context;
	}

	// throws the given throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so no type check happens and the original object is
		// thrown as it is.
		throw (T) thrown;
	}
}
