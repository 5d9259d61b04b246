// Stand-in for Facebook SDK 3.x's SessionState: the states that the stand-in Session passes through.
package com.facebook;

public enum SessionState
{
	CREATED,
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED,
}
