// Stand-in for the CKAN Java client's connection (the client is served by no registry): where the
// CKAN action API is. The host carries its scheme, e.g. "http://localhost"; the path ends in
// "/action/".
package ea.org.ckan;

public class Connection {

	final String host;
	final int port;
	final String path;

	public Connection(String host, int port, String path) {
		this.host = host;
		this.port = port;
		this.path = path;
	}
}
