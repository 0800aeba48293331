// Stand-in for the Marmalade engine's activity (the engine is not rebuilt): it keeps itself in
// m_Activity and loads the native host stand-in, as the engine loads the game's native library.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;

public class LoaderActivity extends Activity {

	public static LoaderActivity m_Activity;

	static {
		System.loadLibrary("nativehost");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;
	}
}
