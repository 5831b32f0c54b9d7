package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's PushAgent: the push SDK is served only as an AAR of a later version,
 * so this plain stand-in lets the screens call it. It sends and receives no pushes.
 */
public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}
}
