// Stand-in for the NetworkBench (Tingyun) APM URLConnection wrapper: openConnection(c) hands back
// the connection c unchanged.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
