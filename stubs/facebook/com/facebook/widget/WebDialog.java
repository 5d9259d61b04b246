// Stand-in for Facebook SDK 3.x's WebDialog: a plain dialog that shows the request's message
// instead of Facebook's web page.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.facebook.Session;

public class WebDialog extends Dialog
{
	WebDialog(Context context, String message)
	{
		super(context);
		TextView text = new TextView(context);
		text.setText(message);
		setContentView(text);
	}

	public static class RequestsDialogBuilder
	{
		private final Context context;
		private String message;

		/**
		 * The session is ignored; the SDK uses its access token.
		 */
		public RequestsDialogBuilder(Context context, Session session)
		{
			this.context = context;
		}

		public RequestsDialogBuilder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, message);
		}
	}
}
