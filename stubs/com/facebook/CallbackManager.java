// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network. The login and dialog
// stand-ins start an activity for a result; the result is routed here by its request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Keeps one handler a request code; a later registration replaces the earlier one.
     */
    void registerCallback(int requestCode, ResultHandler handler);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final SparseArray<ResultHandler> mHandlers = new SparseArray<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultHandler handler = mHandlers.get(requestCode);
                    if (handler == null) {
                        return false;
                    }
                    handler.onActivityResult(resultCode, data);
                    return true;
                }

                @Override
                public void registerCallback(int requestCode, ResultHandler handler) {
                    mHandlers.put(requestCode, handler);
                }
            };
        }
    }
}
