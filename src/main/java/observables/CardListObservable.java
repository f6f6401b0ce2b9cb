/*
 * A process-wide Observable singleton. publish calls setChanged first, since notifyObservers does
 * nothing until the object is marked changed.
 */
package observables;

import java.util.Observable;

public class CardListObservable extends Observable {

    private static final CardListObservable INSTANCE = new CardListObservable();

    public static CardListObservable getInstance() {
        return INSTANCE;
    }

    public void publish(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
