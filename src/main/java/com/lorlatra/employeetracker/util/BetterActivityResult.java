package com.lorlatra.employeetracker.util;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * An ActivityResultLauncher whose result goes to a callback given at launch time instead of one
 * fixed at registration. Must be created before the caller is started (e.g. as a field).
 */
public class BetterActivityResult<Input, Result> {

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    public static BetterActivityResult<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        return new BetterActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    private final ActivityResultLauncher<Input> launcher;
    private OnActivityResult<Result> onResult;

    private BetterActivityResult(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        launcher = caller.registerForActivityResult(contract, this::deliver);
    }

    public void launch(Input input, OnActivityResult<Result> onResult) {
        this.onResult = onResult;
        launcher.launch(input);
    }

    private void deliver(Result result) {
        OnActivityResult<Result> callback = onResult;
        onResult = null;
        if (callback != null) {
            callback.onActivityResult(result);
        }
    }
}
