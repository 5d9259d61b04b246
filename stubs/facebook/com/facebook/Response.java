// Stand-in for Facebook SDK 3.x's Response: what a stand-in Request answers; no server is asked.
package com.facebook;

public class Response
{
	private final String error;

	Response(String error)
	{
		this.error = error;
	}

	public String getError()
	{
		return error;
	}
}
