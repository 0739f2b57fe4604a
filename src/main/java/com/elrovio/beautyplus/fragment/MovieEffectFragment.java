package com.elrovio.beautyplus.fragment;

/**
 * The movie-effect bottom function's panel ({@code BottomFunction.MOVIE_EFFECT}): the movie
 * filter panel.
 */
public class MovieEffectFragment extends BeautyFilterFragment {
}
