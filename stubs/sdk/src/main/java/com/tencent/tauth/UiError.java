package com.tencent.tauth;

/** Stand-in for the QQ SDK's error value (the QQ client can't run here). */
public class UiError {

	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
