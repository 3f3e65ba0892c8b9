/*
 * Worker thread that owns one MapleEngineNOCache and serves MapleData jobs in FIFO order from a
 * bounded queue. Each job is either a restart or a command whose result is written back onto the
 * job, after which the worker notifies the job's monitor to wake the submitter.
 */
package edu.pelvivex.auto.reasoning.core.maple.thread.v2;

import edu.pelvivex.auto.reasoning.core.maple.MapleData;
import edu.pelvivex.auto.reasoning.core.maple.MapleEngineNOCache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MapleEngineThread extends Thread {

    /**
     * put blocks callers once 20 jobs are pending.
     */
    private final BlockingQueue<MapleData> jobQueue = new LinkedBlockingQueue<MapleData>(20);

    private boolean flag = true;

    private MapleEngineNOCache mapleEngine;

    private MapleEngineThread() {
        setPriority(Thread.MAX_PRIORITY);
        setDaemon(true);
        setName("maple-evaluate-work");
    }

    public void setStop() {
        flag = false;
    }

    /**
     * Creates and starts a new thread on every call, rather than returning a shared one.
     */
    public static MapleEngineThread getStartedInstance() {
        MapleEngineThread MAPLE_ENGINE_THREAD = new MapleEngineThread();
        MAPLE_ENGINE_THREAD.start();
        return MAPLE_ENGINE_THREAD;
    }

    public void submit(MapleData query) throws InterruptedException {
        jobQueue.put(query);
    }

    public void run() {
        if (null == mapleEngine) {
            mapleEngine = new MapleEngineNOCache();
        }
        // 调用setStop并中断线程后退出循环
        while (flag) {
            MapleData mapleDate = null;
            try {
                mapleDate = jobQueue.take();
            } catch (InterruptedException e) {
                // An interrupt leads back to the flag check, so calling setStop and then interrupt
                // ends the loop.
                continue;
            }
            // This blocks until the submitter, which holds this monitor from submit until wait, is
            // waiting, so the notify is not missed.
            synchronized (mapleDate) {
                if (null != mapleDate.getCmd()) {
                    if (mapleDate.isRestart()) {
                        mapleEngine.restart();
                    } else {
                        mapleDate.setResult(mapleEngine.eval(mapleDate.getCmd()));
                    }
                }
                mapleDate.notify();
            }
        }
    }

    public void clearJob() {
        jobQueue.clear();
    }
}
