/*
 * A process-wide Observable singleton. Observers get each published object because publish sets
 * the changed flag before it notifies.
 */
package observables;

import java.util.Observable;

public class ITSubmitObservable extends Observable {

    private static final ITSubmitObservable INSTANCE = new ITSubmitObservable();

    public static ITSubmitObservable getInstance() {
        return INSTANCE;
    }

    public void publish(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
