package com.renvozo.beautyplusme.flipped.bean;

import java.io.Serializable;

/**
 * The owner of a card's photo.
 */
public class FlippedUserBean implements Serializable {
}
