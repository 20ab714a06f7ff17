package com.dranovex.racing.speed.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.x renderer, which Robolectric lacks: a GL10 that draws
 * nothing and hands out texture ids. Only the start example and the tests use it.
 */
public final class NullGL {
    public static GL10 create() {
        final int[] nextId = {1};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            ids[(Integer) args[2] + i] = nextId[0]++;
                        }
                    }
                    Class<?> type = method.getReturnType();
                    // Unlike a device's GL, every int call here answers 0, every boolean call
                    // false, and glGetString null.
                    return type == int.class ? 0 : type == boolean.class ? Boolean.FALSE : null;
                });
    }
}
