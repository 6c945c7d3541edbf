package gldriver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL driver, a device: a GL10 that draws nothing. It ignores every call, answers
 * 0, false or null, and hands out fresh texture names from glGenTextures.
 */
public final class GlStandIn implements InvocationHandler {
	private int lastTexture;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new GlStandIn());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[offset + i] = ++lastTexture;
			}
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		return type.isPrimitive() && type != void.class ? 0 : null;
	}
}
