/** Plain stand-in for the GL driver, written from this game's calls: a GL10 that draws nothing and only hands out texture names. */
package host;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class PlainGL10 {
	/** A GL10 whose glGenTextures(n, ids, offset) fills increasing names from 1; every other call returns zero, false or null. */
	public static GL10 create() {
		int[] next = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
				for (int i = 0; i < (int) args[0]; i++) {
					((int[]) args[1])[(int) args[2] + i] = next[0]++;
				}
			}
			Class<?> type = method.getReturnType();
			// Non-primitive returns are null, so glGetString gives null where a driver returns
			// text.
			return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		});
	}
}
