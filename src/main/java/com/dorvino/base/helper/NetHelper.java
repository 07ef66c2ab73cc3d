package com.dorvino.base.helper;

import android.content.Context;

import com.dorvino.base.R;
import com.dorvino.base.utils.Utils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetHelper
{
	/** The user data as a JSON object, one member for each field of UserData. */
	public static String requestSendUserData(Utils.UserData ud) throws Exception
	{
		JSONObject json = new JSONObject();
		for(Field f : Utils.UserData.class.getFields())
			json.put(f.getName(), f.get(ud));
		return json.toString();
	}

	/** A POST of a JSON request to the app's backend (the string resource backend_url). */
	public static class Request
	{
		private final Context context;
		private final String request;

		public Request(Context context, String request)
		{
			this.context = context;
			this.request = request;
		}

		/** Sends the request on this thread; good() runs when the backend answers 2xx. */
		public void sync() throws Exception
		{
			HttpURLConnection con = (HttpURLConnection)new URL(context.getString(R.string.backend_url)).openConnection();
			try
			{
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = con.getOutputStream();
				os.write(request.getBytes("UTF-8"));
				os.close();
				int code = con.getResponseCode();
				Utils.dlog("NetHelper: " + code);
				if(code >= 200 && code < 300)
					good();
			}
			finally
			{
				con.disconnect();
			}
		}

		protected void good() {}
	}
}
