// Stand-in for the platform: calls another app's service by name.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

public class DispatchServiceHelper {

    /** 调用 kd.scmc.<appId>.mservice.<serviceName> 的同名方法 */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        try {
            // The platform dispatches this call to the named app's service; this stub instead
            // loads a local class, makes a new instance on each call and takes the first public
            // method whose name and argument count match, ignoring argument types.
            Class<?> service = Class.forName("kd." + cloudId + "." + appId + ".mservice." + serviceName);
            for (Method method : service.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new IllegalArgumentException("no service method " + serviceName + "." + methodName);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call " + serviceName + "." + methodName, e);
        }
    }
}
