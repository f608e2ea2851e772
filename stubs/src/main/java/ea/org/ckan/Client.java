// Stand-in for the CKAN Java client (the client is served by no registry): it POSTs a JSON body to
// an action of the CKAN action API and hands back the answer as it is.
package ea.org.ckan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ckan.CKANException;

public class Client {

	private final Connection connection;
	private final String apiKey;

	public Client(Connection connection, String apiKey) {
		this.connection = connection;
		this.apiKey = apiKey;
	}

	/**
	 * Posts json to the action and returns the response body. The key given here, else the
	 * client's, goes into the Authorization header when it is not empty.
	 */
	public String extra(String action, String apiKey, String json) throws CKANException {
		String key = apiKey != null ? apiKey : this.apiKey;
		try {
			URL url = new URL(connection.host + ":" + connection.port + connection.path + action);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (key != null && !key.isEmpty()) {
				http.setRequestProperty("Authorization", key);
			}
			try (OutputStream out = http.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			int status = http.getResponseCode();
			if (status >= 400) {
				throw new CKANException(status + " " + read(http.getErrorStream()));
			}
			return read(http.getInputStream());
		}
		catch (IOException e) {
			throw new CKANException(e.toString());
		}
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
