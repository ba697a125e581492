package com.tallator.barrrfull.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tallator.barrrfull.system.InputSystem;

/**
 * The game's surface, surface_view in the game layout. It runs a GameRenderer, passes the
 * activity's controls on to it and the touches to InputSystem.
 */
public class ClearGLSurfaceView extends GLSurfaceView {

	private GameRenderer mRenderer;

	public ClearGLSurfaceView(Context context) {
		super(context);
		init();
	}

	public ClearGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRenderer = new GameRenderer();
		// Starts the GL thread; it must run once, before the view is attached, which is why both
		// constructors call it.
		setRenderer(mRenderer);
	}

	/**
	 * The renderer, whose callbacks the GL thread calls.
	 */
	public GameRenderer getRenderer() {
		return mRenderer;
	}

	public void setRun(boolean run) {
		// Called from the UI thread; the renderer keeps these flags volatile for the GL thread.
		mRenderer.setRun(run);
	}

	public void setHandler(Handler handler) {
		mRenderer.setHandler(handler);
	}

	public void setRunBeforeInfoscreen() {
		mRenderer.setRunBeforeInfoscreen();
	}

	/**
	 * InputSystem handles the touch later on the GL thread, so it gets a copy: the view's event is
	 * recycled after this returns.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputSystem.getInstance().onTouch(MotionEvent.obtain(event));
		// Consumes every touch so the moves and lifts of a gesture keep coming to this view.
		return true;
	}
}
