/*
 * Wraps a completion callback and forwards it only after the expected number of onComplete calls.
 */
package es.zaltaren.maps.internal;

public class CountdownCallback implements CompletionCallback2 {

    public CompletionCallback2 callback;
    public int pending;

    /**
     * Counts only the non-null varargs. For example, (cb, a, null, b) gives pending 2, and zero
     * non-null values gives 0.
     */
    public CountdownCallback(CompletionCallback2 completion, Object ... baseCount) {
        int expected = 0;
        for (Object each : baseCount) {
            if (each != null) expected++;
        }
        this.callback = completion;
        this.pending = expected;
    }

    @Override
    public void onComplete() {
        // Clamped at zero. Once it reaches zero, every later call fires the wrapped callback
        // again, and with no non-null varargs the first call fires it.
        this.pending = pending > 0 ? pending - 1 : 0;

        if (pending == 0 && callback != null) {
            callback.onComplete();
        }
            
    }
}
