// Stands in for the phone's GPU: one Proxy answers libGDX's GL20 and Android's GL10 with plain values and draws nothing.
package device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

/** Shaders compile and link, framebuffers are complete, glCreate and glGen give fresh ids, the rest answers 0, false or "". */
final class PlainGL implements InvocationHandler {
	private int ids;

	static Object create () {
		return Proxy.newProxyInstance(PlainGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class}, new PlainGL());
	}

	@Override
	public Object invoke (Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (method.getDeclaringClass() == Object.class)
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "PlainGL";
		if ((name.equals("glGetShaderiv") && (Integer)args[1] == GL20.GL_COMPILE_STATUS)
			|| (name.equals("glGetProgramiv") && (Integer)args[1] == GL20.GL_LINK_STATUS)) ((IntBuffer)args[2]).put(0, 1);
		if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
		if (name.equals("glGetString")) return (Integer)args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 PlainGL" : "PlainGL";
		if (name.startsWith("glCreate") || name.startsWith("glGen")) {
			if (type == int.class) return ++ids;
			int n = (Integer)args[0];
			for (int i = 0; i < n; i++) {
				if (args[1] instanceof IntBuffer) ((IntBuffer)args[1]).put(((IntBuffer)args[1]).position() + i, ++ids);
				else if (args[1] instanceof int[]) ((int[])args[1])[(Integer)args[2] + i] = ++ids;
			}
			return null;
		}
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return type == String.class ? "" : null;
	}
}
