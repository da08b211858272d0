/*
 * Shares one global holder whose callback reports a numbered step's success and then completion.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

public final class ResultHolder {

    public static ResultHolder instance;
    public Callback callback;

    public static interface Callback {

        public abstract void onResult(int step, boolean succeeded);

        public abstract void onDone();
    }

}
