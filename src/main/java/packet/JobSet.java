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

    /**
     * Retry jobs of the host requests, each cancelled by the reply sub-type that answers it:
     * join 13 by 14, stop search 11 by 12, quit 15 by 16, group add 27 by 28, group delete 29 by
     * 30, project foreground 39 by 40.
     */
    public Job joinJob;

    public Job stopSearchJob;

    public Job deleteHostJob;

    public Job addGroupJob;

    public Job deleteGroupJob;

    public Job groupConfirmJob;
}
