/*
 * Hands SDK code the engine's activity, read afresh from LoaderActivity.m_Activity on every call.
 */
package com.jalrorel.hcsdk;

import android.app.Activity;

import com.ideaworks3d.marmalade.LoaderActivity;

public class Game {

	/**
	 * @return - the program's one activity, the one the engine started
	 */
	public static Activity getActivity() {
		return LoaderActivity.m_Activity;
	}
}
