package hu.bme.ckan.jdbc.rest.util;

/**
 * Class to process the connection URL into host, port and path
 * 
 * 
 */
public class Ckan {

	String address;
	String HOST;
	int PORT;
	String PATH;
	

	public Ckan(String address) {
		this.address = address;
		int pos = address.indexOf(':');
		HOST = "http://" + address.substring(0, pos);

		int slashPos = address.indexOf('/');

		String port = address.substring(pos + 1, slashPos);
		PORT = Integer.parseInt(port);
		
		PATH = address.substring(slashPos);
		// An address that already ends in the action segment, as in main(), keeps it only once.
		if (!PATH.endsWith("/action/")) PATH += "/action/";
		
	}

	
	public String getHost() {
		return HOST;
	}

	public int getPort() {
		return PORT;
	}

	public String getPath() {
		return PATH;
	}

	public static void main(String[] args) throws Exception {

		Ckan ckan = new Ckan("ckan-host.example:10851/hu/api/3/action/");

		System.out.println(ckan.getHost());
		System.out.println(ckan.getPort());
		System.out.println(ckan.getPath());

	}
}
