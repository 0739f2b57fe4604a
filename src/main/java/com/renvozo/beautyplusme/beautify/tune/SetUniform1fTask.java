package com.renvozo.beautyplusme.beautify.tune;

public class SetUniform1fTask {
}
