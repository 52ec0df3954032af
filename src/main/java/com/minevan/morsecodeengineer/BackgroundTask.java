/*
 * Runs a job on a worker thread with callbacks on the UI thread. execute posts onStarted to the
 * given activity's UI thread, then starts a max-priority thread that runs runInBackground and
 * posts onFinished back unless cancel has been called. cancel only calls onCancelled and sets a
 * flag, so the worker keeps running until runInBackground returns and subclasses must poll their
 * own stop state.
 */
package com.minevan.morsecodeengineer;

public abstract class BackgroundTask<Params, Progress, Result>
{
    private MainActivity activity;
    public boolean cancelled = false;

    public BackgroundTask(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public void execute()
    {
        try
        {
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        onStarted();
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
        }
        catch (Exception e)
        {
        }
        // onStarted is only posted, so the worker may already be running before it executes.
        startWorker();
    }

    public void cancel(boolean mayInterruptIfRunning)
    {
        onCancelled();
        cancelled = true;
    }

    protected abstract void onStarted();

    protected abstract void onCancelled();

    protected abstract void onFinished();

    protected abstract String runInBackground();

    private void startWorker()
    {
        Thread worker = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                runInBackground();
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // The flag is read when this runnable runs, so a cancel arriving any time
                        // before then suppresses onFinished.
                        if(!cancelled)
                            onFinished();
                    }
                });
            }
        });
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();
    }


}
