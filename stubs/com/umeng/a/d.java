// Stand-in for the Umeng analytics agent's internal state (an analytics service, not rebuilt): the agent e reports for.
package com.umeng.a;

public final class d {
}
