/*
 * Thread whose run simply hands control to the given NonBlockingTimerTask's runTask.
 */
package com.torroza.android;

class TaskThread extends Thread
{
    final NonBlockingTimerTask task;
    
    TaskThread(NonBlockingTimerTask t)
    {
        task = t;
    }

    @Override
    public void run()
    {
        task.runTask();
    }
}
