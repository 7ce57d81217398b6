// Stand-in for the platform: transactions on the shared H2 connection.
package kd.bos.db.tx;

public final class TX {

    /** 新事务：关闭时提交，markRollback() 后关闭时回滚 */
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
