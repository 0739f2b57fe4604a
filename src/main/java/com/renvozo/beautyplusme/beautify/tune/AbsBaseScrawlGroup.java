package com.renvozo.beautyplusme.beautify.tune;

public class AbsBaseScrawlGroup {
}
