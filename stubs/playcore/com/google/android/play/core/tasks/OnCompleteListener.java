// Stand-in for Play Core's OnCompleteListener: called when a task ends, either way.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
