/*
 * Lazily creates one shared Observable that getObserverable returns. setMessage marks that shared
 * instance changed and pushes the message to its registered observers.
 */
package com.galnovia.guyang.activity.interfaces;

import java.util.Observable;

public class FavouriteTitleObserver extends Observable {
	public static FavouriteTitleObserver observerable;

	public static FavouriteTitleObserver getObserverable() {
		if (observerable == null) {
			observerable = new FavouriteTitleObserver();
		}
		return observerable;
	}

	public void setMessage(Object message) {
		// setChanged must come first, because notifyObservers sends nothing while the changed flag
		// is clear.
		observerable.setChanged();
		observerable.notifyObservers(message);
	}
}
