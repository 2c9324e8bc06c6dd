// Stands in for Android's com.google.android.gles_jni.EGLContextImpl: a context handle with no native GL (EGL10.EGL_NO_CONTEXT is one).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl (long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL () {
		return null;
	}
}
