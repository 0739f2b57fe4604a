package com.elrovio.util.task;

/**
 * A background task with a name (its thread is named after it while it runs). A subclass puts its
 * work in any one of run, execute, runTask, doInBackground or doTask: each hands on to the next.
 */
public abstract class NamedTask implements Runnable {

    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            thread.setName(oldName);
        }
    }

    public void execute() {
        runTask();
    }

    public void runTask() {
        doInBackground();
    }

    public void doInBackground() {
        doTask();
    }

    public void doTask() {
    }
}
