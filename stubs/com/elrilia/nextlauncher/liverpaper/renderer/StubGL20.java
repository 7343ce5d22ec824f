package com.elrilia.nextlauncher.liverpaper.renderer;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renderer stand-in: a GL20 with no GPU behind it (there is no GL or EGL on the build machines).
 * Every call answers 0, false, "" or nothing, except that shaders, programs and buffers get fresh
 * non-zero ids, shaders compile and programs link, and 16 texture units are reported.
 */
public final class StubGL20 {
	private StubGL20() {
	}

	public static GL20 create() {
		final AtomicInteger ids = new AtomicInteger();
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "glCreateShader" :
						case "glCreateProgram" :
						case "glGenBuffer" :
							return ids.incrementAndGet();
						case "glGetShaderiv" :
						case "glGetProgramiv" :
							int status = (Integer) args[1];
							((IntBuffer) args[2]).put(0, status == GL20.GL_COMPILE_STATUS || status == GL20.GL_LINK_STATUS ? 1 : 0);
							return null;
						case "glGetIntegerv" :
							((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
							return null;
						case "hashCode" :
							return System.identityHashCode(proxy);
						case "equals" :
							return proxy == args[0];
						case "toString" :
							return "StubGL20";
						default :
							break;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					} else if (type == int.class) {
						return 0;
					} else if (type == float.class) {
						return 0f;
					} else if (type == String.class) {
						return "";
					}
					return null;
				});
	}
}
