/*
 * A single shared Observable instance for the whole process. Each publish marks it changed so that
 * notifyObservers actually delivers data.
 */
package observables;

import java.util.Observable;

public class ITCategoryObservable extends Observable {

    private static final ITCategoryObservable INSTANCE = new ITCategoryObservable();

    public static ITCategoryObservable getInstance() {
        return INSTANCE;
    }

    public void publish(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
