package packet;

import kotlinx.coroutines.Job;

/**
 * 不同类型任务管理
 */
public final class JobSet {
    /**
     * One slot per kind of coroutine job; each field is null until a job is started and assigned.
     */
    public Job heartbeatJob;

    public Job receiveJob;

    public Job sendJob;

    public Job retryJob;

    public Job timeoutJob;

    public Job reconnectJob;
}
