// Stand-in for AndBase's com.ab.task.AbTaskListener (andbase.org): get() runs off the UI thread, update() on it.
package com.ab.task;

public class AbTaskListener {

	public void get() {
	}

	public void update() {
	}
}
