// Stand-in for the platform: in-memory edit locks on bills.
package kd.bos.form.operate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.form.IFormView;

public class MutexHelper {

    /** 实体#主键#操作 -> 持有锁的页面 */
    private static final Map<String, IFormView> LOCKS = new ConcurrentHashMap<>();

    public static boolean require(IFormView view, String entityKey, Object pkId, String operationKey, Boolean isStrict, StringBuilder errMsg) {
        IFormView holder = LOCKS.putIfAbsent(key(entityKey, pkId, operationKey), view);
        if (holder != null && holder != view) {
            errMsg.append("locked");
            return false;
        }
        return true;
    }

    /** 页面持有的锁（实体#主键#操作） */
    public static List<String> heldBy(IFormView view) {
        return LOCKS.entrySet().stream().filter(e -> e.getValue() == view).map(Map.Entry::getKey).sorted().collect(Collectors.toList());
    }

    private static String key(String entityKey, Object pkId, String operationKey) {
        return entityKey + "#" + pkId + "#" + operationKey;
    }

    /** 页面关闭时释放它持有的锁 */
    public static void release(IFormView view) {
        LOCKS.values().removeIf(holder -> holder == view);
    }
}
