// Stand-in for AndBase's com.ab.task.AbTaskItem (andbase.org): one task for AbTaskQueue or AbThread.
package com.ab.task;

public class AbTaskItem {

	public AbTaskListener listener;
}
