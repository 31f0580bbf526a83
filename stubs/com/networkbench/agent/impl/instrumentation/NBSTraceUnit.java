// Stand-in for the Tingyun agent's trace unit (the type of the instrumented classes' trace field).
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
