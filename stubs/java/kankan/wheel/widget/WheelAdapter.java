// Stand-in for android-wheel's kankan.wheel.widget.WheelAdapter (code.google.com/p/android-wheel, no registry serves it).
package kankan.wheel.widget;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
