// Stand-in for the NetworkBench (Tingyun) APM AsyncTask wrapper: execute(task, params) runs the
// task with task.execute(params).
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

public class NBSAsyncTaskInstrumentation {

    @SuppressWarnings("unchecked")
    public static AsyncTask execute(AsyncTask task, Object... params) {
        return task.execute(params);
    }
}
