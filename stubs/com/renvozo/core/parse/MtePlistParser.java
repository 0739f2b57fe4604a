// Stand-in for the native effect library's plist parser (a JNI library that cannot be had): reads
// an XML plist from a file, or else from the assets, into MteDict (arrays become dicts keyed by
// index). A missing file gives null.
package com.renvozo.core.parse;

import android.content.res.AssetManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class MtePlistParser {

    public MteDict parse(String path, AssetManager assets) throws Exception {
        InputStream in;
        File file = new File(path);
        if (file.exists()) {
            in = new FileInputStream(file);
        } else if (assets != null) {
            try {
                in = assets.open(path);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element root = document.getDocumentElement();
            for (Element child : elements(root)) {
                Object value = read(child);
                return value instanceof MteDict ? (MteDict) value : null;
            }
            return null;
        } finally {
            in.close();
        }
    }

    private static List<Element> elements(Node node) {
        List<Element> list = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                list.add((Element) child);
            }
        }
        return list;
    }

    private static Object read(Element element) {
        String tag = element.getTagName();
        String text = element.getTextContent() == null ? "" : element.getTextContent().trim();
        switch (tag) {
            case "dict": {
                MteDict dict = new MteDict();
                String key = null;
                for (Element child : elements(element)) {
                    if ("key".equals(child.getTagName())) {
                        key = child.getTextContent().trim();
                    } else {
                        dict.put(key, read(child));
                        key = null;
                    }
                }
                return dict;
            }
            case "array": {
                MteDict dict = new MteDict();
                int index = 0;
                for (Element child : elements(element)) {
                    dict.put(String.valueOf(index++), read(child));
                }
                return dict;
            }
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "integer":
                return Long.parseLong(text);
            case "real":
                return Float.parseFloat(text);
            default:
                return text;
        }
    }
}
