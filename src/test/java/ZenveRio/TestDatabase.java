/*
 * Prepares the test database once per JVM through the program's own connection. It drops every
 * table named in the schema script, re-runs that script and executes the row script. Then it fills
 * binary columns left NULL from resource files of the same name. A static flag checked inside the
 * synchronized load makes later calls return at once.
 */
package ZenveRio;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the test database, once per JVM: drops and recreates every table of sctdb-schema.sql and
 * inserts sctdb-rows.sql, through the program's own connection.
 */
public class TestDatabase {

    /**
     * Set only after every step succeeds, so a load that throws is tried again by the next call.
     */
    private static boolean loaded = false;

    public static synchronized void load() throws Exception {
        if (loaded) return;
        Connection c = SCTDBInterface.getInstance().connection;
        if (c == null) throw new Exception("No database connection");
        String schema = resource("/sctdb-schema.sql");
        Statement s = c.createStatement();
        // Each CREATE TABLE name is dropped first, so re-running the schema on a database that
        // already has its tables does not fail.
        Matcher m = Pattern.compile("CREATE TABLE (\\w+)").matcher(schema);
        while (m.find()) s.execute("DROP TABLE IF EXISTS " + m.group(1));
        s.execute(schema);
        s.execute(resource("/sctdb-rows.sql"));
        s.close();
        // Binary columns left NULL take the file of the same name under sctdb/
        fill(c, "test_rawdata", "raw_data", "filename");
        fill(c, "test_images", "data", "name");
        loaded = true;
    }

    private static void fill(Connection c, String table, String column, String nameColumn) throws Exception {
        Vector<String> names = new Vector<String>();
        Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("SELECT " + nameColumn + " FROM " + table + " WHERE " + column + " IS NULL");
        while (rs.next()) names.add(rs.getString(1));
        // Names are collected and the statement closed before any update, so no result set is open
        // while its rows change.
        s.close();
        PreparedStatement ps = c.prepareStatement("UPDATE " + table + " SET " + column + "=? WHERE " + nameColumn + "=?");
        for (String name : names) {
            ps.setBytes(1, bytes("/sctdb/" + name));
            ps.setString(2, name);
            ps.executeUpdate();
        }
        ps.close();
    }

    static byte[] bytes(String name) throws Exception {
        InputStream in = TestDatabase.class.getResourceAsStream(name);
        // getResourceAsStream gives null for a missing resource; throwing here names the file
        // instead of passing on a null stream.
        if (in == null) throw new Exception("Missing test resource " + name);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static String resource(String name) throws Exception {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }
}
