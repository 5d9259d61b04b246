// Stand-in for Facebook SDK 3.x's RequestAsyncTask: sends its requests on the calling thread.
package com.facebook;

public class RequestAsyncTask
{
	private final Request[] requests;

	public RequestAsyncTask(Request... requests)
	{
		this.requests = requests;
	}

	public RequestAsyncTask execute()
	{
		for (Request request : requests) {
			request.send();
		}
		return this;
	}
}
