// Stand-in for the game's native (C++) side: a Robolectric shadow of Facebook whose native
// SetConnectionState keeps, in order, the states that the game would receive.
package org.cocos2dx.natives;

import org.cocos2dx.cpp.Facebook;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(Facebook.class)
public class NativeGame
{
	public static final List<Integer> connectionStates = new CopyOnWriteArrayList<Integer>();

	@Implementation
	protected static void SetConnectionState(int state)
	{
		connectionStates.add(state);
	}
}
