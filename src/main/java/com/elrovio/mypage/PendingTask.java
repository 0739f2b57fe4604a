package com.elrovio.mypage;

/**
 * A step of the my-page album left to run later.
 */
class PendingTask {
}
