/*
 * Stand-in for GLSurfaceView's GL thread (compiled with the tests, under Robolectric): setRenderer
 * keeps the renderer instead of starting a thread that would never get a surface. The host asks
 * for the surface (createSurface) and for frames (drawFrame). After onPause the surface is lost,
 * and the first frame after onResume creates it again, as the real GL thread does.
 */
package com.calderen.allbabyplan;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLRenderThread extends ShadowGLSurfaceView {
	private GLSurfaceView.Renderer renderer;
	private int width;
	private int height;
	private boolean paused;
	private boolean surfaceLost;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	public void createSurface(int w, int h) {
		width = w;
		height = h;
		surfaceLost = false;
		// Here the renderer gets null for its GL10 and EGLConfig, while GLSurfaceView's own thread
		// passes live GL objects.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, w, h);
	}

	/** Draws one frame; a paused view draws none. */
	public boolean drawFrame() {
		if (paused)
			return false;
		if (surfaceLost)
			createSurface(width, height);
		renderer.onDrawFrame(null);
		return true;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	@Implementation
	protected void onPause() {
		paused = true;
		surfaceLost = true;
	}

	@Override
	@Implementation
	protected void onResume() {
		paused = false;
	}
}
