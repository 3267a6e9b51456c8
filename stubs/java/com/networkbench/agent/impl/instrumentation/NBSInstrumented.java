// Stand-in for the NetworkBench (Tingyun) APM marker annotation: it only marks classes the APM
// agent would instrument, and has no effect.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
