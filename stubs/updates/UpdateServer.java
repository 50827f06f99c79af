/*
 * Stand-in for SelbeZa's update server, which can't be had here: an HTTP server on this machine that
 * answers GET /MobileApps/getVersionMSP.php with {"Android":[{"version":N}]}, N the version it was given.
 */
package updates;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class UpdateServer
{
	private final HttpServer server;

	public UpdateServer(int newestVersion) throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/MobileApps/getVersionMSP.php", exchange -> {
			byte[] body = ("{\"Android\":[{\"version\":" + newestVersion + "}]}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}
}
