/*
 * Lists the house scene modes, with a lookup by position.
 */
package com.smart.yijiasmarthouse.main;

public enum Scene {
	LEVING_HOME,
	BACK_HOME,
	EATING,
	MEETING,
	SEELPING,
	CUSTOM;

	/**
	 * Maps 0 to 5 to the constants in order; any other value returns null.
	 */
	static Scene valueOf(int i){
		Scene scene = null;
		switch (i) {
		case 0:
			scene = Scene.LEVING_HOME;
			break;
		case 1:
			scene = Scene.BACK_HOME;
			break;
		case 2:
			scene = Scene.EATING;
			break;
		case 3:
			scene = Scene.MEETING;
			break;
		case 4:
			scene = Scene.SEELPING;
			break;
		case 5:
			scene = Scene.CUSTOM;
			break;
		}
		return scene;
	}
}
