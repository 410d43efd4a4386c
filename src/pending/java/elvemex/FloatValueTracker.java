/*
 * Tracks one float that is set from ints; listeners are notified on a change, or on any set while
 * state is 0.
 */
package elvemex;

public class FloatValueTracker extends TrackedState {

	float value = 0;

	@Override
	public void reset() {
		super.reset();
		this.value = 0;
	}

	public void setValue(int value) {
		if (state == 0 || this.value != value) {
			this.value = value;
			if (state == 1) {
				onStateChanged();
			}
			notifyListeners();
		}
	}

	public void markFinished() {
		state = 2;
	}
}
