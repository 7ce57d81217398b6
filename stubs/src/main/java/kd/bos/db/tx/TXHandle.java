// Stand-in for the platform: a transaction handle that commits on close unless marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

public class TXHandle implements AutoCloseable {

    private final Connection connection;
    /** 外层已在事务中时，本句柄只跟随外层 */
    private final boolean outer;
    private boolean rollback;

    TXHandle() {
        connection = DB.getConnection();
        try {
            outer = connection.getAutoCommit();
            if (outer) {
                connection.setAutoCommit(false);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        // Inside an already open transaction this handle neither commits nor rolls back, while the
        // platform's requiresNew runs its own separate transaction.
        if (!outer) {
            return;
        }
        try {
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
