/*
 * Reads the whole response of a URL as one UTF-8 string, giving null on any error.
 */
package com.selbeza.android;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Sends the app's HTTP requests.
 */
public class ServiceHandler
{
	/**
	 * Requests url and returns the response body, or null when the request fails.
	 * Method 1 is a GET, the only method that the app uses.
	 */
	public String makeServiceCall(String url, int method)
	{
		try
		{
			InputStream in = new URL(url).openStream();
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A");
			// An empty body has no token, so it gives an empty string rather than null.
			String result = body.hasNext() ? body.next() : "";
			body.close();
			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
