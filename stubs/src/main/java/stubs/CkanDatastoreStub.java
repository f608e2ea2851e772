// Stand-in for a CKAN server's datastore (CKAN can't be reached here): a small HTTP server over an
// embedded H2 database in PostgreSQL mode, loaded from the SQL files named at its start, that
// answers the datastore actions datastore_search_sql and datastore_search in CKAN's JSON.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import org.h2.tools.RunScript;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CkanDatastoreStub {

	/**
	 * Tables and views of the database; a view stands for a CKAN alias, so its alias_of names the
	 * table it reads.
	 */
	private static final String TABLE_METADATA = "SELECT t.table_name AS name, (SELECT MIN(b.table_name) "
			+ "FROM information_schema.views v, information_schema.tables b WHERE v.table_name = t.table_name "
			+ "AND b.table_schema = 'public' AND b.table_type = 'BASE TABLE' "
			+ "AND v.view_definition LIKE '%\"' || b.table_name || '\"%') AS alias_of "
			+ "FROM information_schema.tables t WHERE t.table_schema = 'public'";

	/**
	 * Starts the server on the port (0 picks a free one) over a new database loaded from the files.
	 */
	public static HttpServer start(int port, String... sqlFiles) throws Exception {
		Connection db = DriverManager.getConnection("jdbc:h2:mem:;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE");
		for (String file : sqlFiles) {
			try (Reader reader = Files.newBufferedReader(Paths.get(file), UTF_8)) {
				RunScript.execute(db, reader);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		// Every path reaches this handler, and actions are told apart only by how the path ends.
		// No API key or Authorization header is ever checked, whereas CKAN checks the caller's
		// rights on private resources.
		server.createContext("/", exchange -> answer(exchange, db));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Connection db) throws IOException {
		JsonObject reply = new JsonObject();
		int status = 200;
		try {
			JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject();
			String path = exchange.getRequestURI().getPath();
			PreparedStatement statement;
			if (path.endsWith("/action/datastore_search_sql")) {
				statement = db.prepareStatement(request.get("sql").getAsString());
			}
			else if (path.endsWith("/action/datastore_search")) {
				String resource = request.get("resource_id").getAsString();
				String table = "_table_metadata".equals(resource) ? TABLE_METADATA
						: "SELECT * FROM \"" + resource.replace("\"", "\"\"") + "\"";
				statement = db.prepareStatement("SELECT * FROM (" + table + ") LIMIT ?");
				// Only resource_id and limit are read, with 100 as the default. CKAN's
				// datastore_search also honours offset, filters, q and fields and returns a total,
				// but this stub ignores those arguments and leaves total out.
				statement.setInt(1, request.has("limit") ? request.get("limit").getAsInt() : 100);
			}
			else {
				throw new IllegalArgumentException("Unknown action: " + path);
			}
			try (PreparedStatement query = statement; ResultSet rows = query.executeQuery()) {
				reply.add("result", table(rows));
			}
			reply.addProperty("success", true);
		}
		catch (SQLException | RuntimeException e) {
			status = 409;
			JsonObject error = new JsonObject();
			error.addProperty("message", e.getMessage());
			reply.addProperty("success", false);
			reply.add("error", error);
		}
		send(exchange, status, reply.toString());
	}

	private static JsonObject table(ResultSet rows) throws SQLException {
		ResultSetMetaData meta = rows.getMetaData();
		JsonArray fields = new JsonArray();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			JsonObject field = new JsonObject();
			field.addProperty("id", meta.getColumnLabel(i));
			field.addProperty("type", typeName(meta, i));
			fields.add(field);
		}
		JsonArray records = new JsonArray();
		while (rows.next()) {
			JsonObject record = new JsonObject();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				Object value = rows.getObject(i);
				record.add(meta.getColumnLabel(i), value == null ? null
						: value instanceof Number ? new JsonPrimitive((Number) value)
						: value instanceof Boolean ? new JsonPrimitive((Boolean) value)
						: new JsonPrimitive(value.toString()));
			}
			records.add(record);
		}
		JsonObject result = new JsonObject();
		result.add("fields", fields);
		result.add("records", records);
		return result;
	}

	/**
	 * The PostgreSQL name that CKAN gives a column's type.
	 */
	private static String typeName(ResultSetMetaData meta, int column) throws SQLException {
		switch (meta.getColumnType(column)) {
		case Types.INTEGER: return "int4";
		case Types.BIGINT: return "int8";
		case Types.SMALLINT: return "int2";
		case Types.DOUBLE: return "float8";
		case Types.REAL: return "float4";
		case Types.BOOLEAN: return "bool";
		case Types.VARCHAR: return "text";
		case Types.NUMERIC: return "numeric";
		case Types.DATE: return "date";
		case Types.TIMESTAMP: return "timestamp";
		default: return meta.getColumnTypeName(column).toLowerCase();
		}
	}

	static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Arguments: the port, then the SQL files to load.
	 */
	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("CKAN datastore stand-in: localhost:" + server.getAddress().getPort() + "/api/3");
	}
}
