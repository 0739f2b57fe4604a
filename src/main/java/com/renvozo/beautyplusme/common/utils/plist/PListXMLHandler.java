package com.renvozo.beautyplusme.common.utils.plist;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * SAX handler that builds a PList from plist XML: dict, array, string, integer, real, true and
 * false.
 */
public class PListXMLHandler extends DefaultHandler {
    private PList result;
    private final Deque<Object> stack = new ArrayDeque<>();
    private final Deque<java.lang.String> keys = new ArrayDeque<>();
    private java.lang.String pendingKey;
    private final StringBuilder text = new StringBuilder();

    public PList getResult() {
        return result;
    }

    @Override
    public void startDocument() {
        result = new PList();
        stack.clear();
        keys.clear();
        pendingKey = null;
    }

    @Override
    public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) {
        text.setLength(0);
        java.lang.String name = localName == null || localName.isEmpty() ? qName : localName;
        if ("dict".equals(name) || "array".equals(name)) {
            keys.push(pendingKey == null ? "" : pendingKey);
            pendingKey = null;
            stack.push("dict".equals(name) ? new Dict() : new Array());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
        java.lang.String name = localName == null || localName.isEmpty() ? qName : localName;
        java.lang.String value = text.toString().trim();
        text.setLength(0);
        switch (name) {
            case "key":
                pendingKey = value;
                break;
            case "string":
                add(new String(value));
                break;
            case "integer":
                add(new Integer(java.lang.Integer.valueOf(value)));
                break;
            case "real":
                add(new Real(java.lang.Float.valueOf(value)));
                break;
            case "true":
                add(new Bool(true));
                break;
            case "false":
                add(new Bool(false));
                break;
            case "dict":
            case "array":
                Object done = stack.pop();
                pendingKey = keys.pop();
                if (pendingKey.isEmpty()) {
                    pendingKey = null;
                }
                add(done);
                break;
            default:
                break;
        }
    }

    private void add(Object value) {
        Object parent = stack.peek();
        if (parent instanceof Dict) {
            ((Dict) parent).putConfig(pendingKey, value);
        } else if (parent instanceof Array) {
            ((Array) parent).add(value);
        } else {
            result.setRoot(value);
        }
        pendingKey = null;
    }
}
