// Stand-in for android-wheel's kankan.wheel.widget.ArrayWheelAdapter: a WheelView's items from an array.
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}
}
