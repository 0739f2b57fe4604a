/*
 * Runnable that calls notifyDataUpdated on its group whenever the queue holding it runs it.
 */
package com.renvozo.beautyplusme.beautify.tune;

class TuneGroupUpdateTask implements Runnable {
    final BaseTuneGroup group;

    TuneGroupUpdateTask(BaseTuneGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        group.notifyDataUpdated();
    }
}
