package com.renteria.android.event;

/**
 * a event for notify user select a scene
 * 
 */
public class SceneSelectedEvent extends Event {

	public String scene;

	/**
	 * @param scene
	 */
	public SceneSelectedEvent(String scene) {
		// The scene string is stored unchanged, without any null or empty check.
		super();
		this.scene = scene;
	}
}
