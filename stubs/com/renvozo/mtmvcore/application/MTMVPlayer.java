// Stand-in for the native video engine's player (MTMV core, a JNI library that cannot be had):
// only the type its listeners receive.
package com.renvozo.mtmvcore.application;

public class MTMVPlayer {
}
