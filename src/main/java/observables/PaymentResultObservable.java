/*
 * A single shared Observable instance. publish marks the instance changed and then notifies,
 * because java.util.Observable skips observers otherwise.
 */
package observables;

import java.util.Observable;

public class PaymentResultObservable extends Observable {

    private static final PaymentResultObservable INSTANCE = new PaymentResultObservable();

    public static PaymentResultObservable getInstance() {
        return INSTANCE;
    }

    public void publish(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
