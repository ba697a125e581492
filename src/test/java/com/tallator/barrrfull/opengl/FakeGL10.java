package com.tallator.barrrfull.opengl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the GL10 of a GL context in runs and tests (Robolectric has no OpenGL): every call
 * does nothing, except glGenTextures, which hands out new texture names.
 */
public class FakeGL10 {

	public static GL10 create() {
		// Starts at 1, as OpenGL keeps name 0 for the default texture; the array lets the lambda
		// count up.
		final int[] next = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						int[] names = (int[]) args[1];
						int offset = (Integer) args[2];
						for (int i = 0; i < n; i++) {
							names[offset + i] = next[0]++;
						}
					}
					Class<?> type = method.getReturnType();
					// Returning null from an int or boolean method would make the proxy throw.
					return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
				});
	}
}
