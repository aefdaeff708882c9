package com.britera.news.scene;

/**
 * Posted on EVENT_YYY to make a scene list reload; the value says which list (11 the whole house
 * in AllSceneFragment, 1 a location's list in NewScene2Fragment).
 */
public class SceneListReload {
	public int value;

	public SceneListReload(int value) {
		this.value = value;
	}

}
