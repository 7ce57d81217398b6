// Stand-in for the platform: the current request's user and org, set by the launcher (and tests) with login().
package kd.bos.context;

public class RequestContext {

    private static volatile RequestContext current = new RequestContext(0L, 0L);

    private final long userId;
    private final long orgId;

    private RequestContext(long userId, long orgId) {
        this.userId = userId;
        this.orgId = orgId;
    }

    /** 登录：此后的请求以该用户、该组织进行 */
    public static void login(long userId, long orgId) {
        current = new RequestContext(userId, orgId);
    }

    public static RequestContext get() {
        return current;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getCurrUserId() {
        return userId;
    }

    public long getOrgId() {
        return orgId;
    }
}
