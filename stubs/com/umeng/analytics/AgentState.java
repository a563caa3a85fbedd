// Stand-in for the Umeng analytics agent's internal state (an analytics service, not rebuilt): the agent SessionThread reports for.
package com.umeng.analytics;

public final class AgentState {
}
