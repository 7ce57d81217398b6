// Stand-in for the platform: plain JDBC on one shared in-process H2 database.
package kd.bos.db;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.RunScript;

import kd.bos.algo.DataSet;
import kd.bos.algo.SqlDataSet;
import kd.bos.dataentity.entity.DynamicObject;

public final class DB {

    /** 默认库：进程内 H2，系统属性 mobsm.db.url 可改 */
    public static final String DEFAULT_URL = "jdbc:h2:mem:mobsm;DB_CLOSE_DELAY=-1";

    /** 主机表结构，然后是产品自己的表结构与预置数据（均在类路径上） */
    private static final String[] SCHEMA_SCRIPTS = {"host-schema.sql", "mobsm-schema.sql", "mobsm-data.sql"};

    private static final String ID_SEQUENCE = "mobsm_id_seq";

    private static Connection connection;

    /** 共享连接；首次使用时建库并执行 reset() */
    public static synchronized Connection getConnection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection(System.getProperty("mobsm.db.url", DEFAULT_URL), "sa", "");
            } catch (SQLException e) {
                throw new IllegalStateException("cannot open the database: " + e.getMessage(), e);
            }
            reset();
        }
        return connection;
    }

    /** 删除全部对象，再执行表结构与预置数据脚本 */
    public static synchronized void reset() {
        Connection conn = getConnection();
        try (Statement st = conn.createStatement()) {
            if (!conn.getAutoCommit()) {
                conn.rollback();
                conn.setAutoCommit(true);
            }
            st.execute("DROP ALL OBJECTS");
            st.execute("CREATE SEQUENCE " + ID_SEQUENCE + " START WITH 100000000");
        } catch (SQLException e) {
            throw new IllegalStateException("reset failed: " + e.getMessage(), e);
        }
        Schema.clear();
        for (String script : SCHEMA_SCRIPTS) {
            runScript(script);
        }
    }

    /** 执行一个 SQL 脚本：文件路径，或类路径资源 */
    public static synchronized void runScript(String pathOrResource) {
        Connection conn = getConnection();
        try (Reader reader = openScript(pathOrResource)) {
            RunScript.execute(conn, reader);
        } catch (Exception e) {
            throw new IllegalStateException("script " + pathOrResource + " failed: " + e.getMessage(), e);
        } finally {
            Schema.clear();
        }
    }

    private static Reader openScript(String pathOrResource) throws Exception {
        File file = new File(pathOrResource);
        if (file.isFile()) {
            return Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
        }
        String name = pathOrResource.startsWith("/") ? pathOrResource.substring(1) : pathOrResource;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(name);
        if (in == null) {
            in = DB.class.getClassLoader().getResourceAsStream(name);
        }
        if (in == null) {
            throw new IllegalArgumentException("no such file or classpath resource: " + pathOrResource);
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        // The algo key and the route are ignored in this stub: every query runs on the one shared
        // H2 connection, whereas the platform picks the database by route.
        return new SqlDataSet(sql, params == null ? null : Arrays.asList(params));
    }

    public static synchronized boolean execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            bind(ps, params);
            return ps.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static synchronized int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                bind(ps, params);
                ps.addBatch();
            }
            return ps.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static synchronized long genLongId(String name) {
        try (Statement st = getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR " + ID_SEQUENCE)) {
            rs.next();
            return rs.getLong(1);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static long[] genLongIds(String name, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = genLongId(name);
        }
        return ids;
    }

    /** 绑定参数：java.util.Date 转为 Timestamp */
    public static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, toJdbc(params[i]));
        }
    }

    public static Object toJdbc(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Timestamp)) {
            return new java.sql.Timestamp(((java.util.Date) value).getTime());
        }
        return value;
    }
}
