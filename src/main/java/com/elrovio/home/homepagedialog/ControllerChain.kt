package com.elrovio.home.homepagedialog

/**
 * The home page's dialog handlers in the order they were added. Each start asks them in turn; the
 * first that shows its dialog ends the round and, having shown it, leaves the chain, so the home
 * page shows at most one dialog per start and each only once.
 */
class ControllerChain {

    private val controllers = mutableListOf<HomePageEventHandler>()

    fun addController(controller: HomePageEventHandler) {
        controllers.add(controller)
    }

    fun start() {
        val iterator = controllers.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().handle()) {
                iterator.remove()
                return
            }
        }
    }
}
