package com.renvozo.mtlab.beautyplus.magicpen.config;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a pen's config (.mtpe): an XML {@code <pen type="4" first="a.png" second="b.png">} whose
 * {@code <value>} children are the pen's numbers in order.
 */
public class MagicPenConfigParser {

    public static class MagicPenConfig {
        private float[] values = new float[0];
        private String firstPath;
        private String secondPath;
        private int penType;

        public float[] getValues() {
            return values;
        }

        public String getFirstPath() {
            return firstPath;
        }

        public String getSecondPath() {
            return secondPath;
        }

        public int getPenType() {
            return penType;
        }
    }

    public MagicPenConfig parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            MagicPenConfig config = new MagicPenConfig();
            java.util.List<Float> values = new java.util.ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("pen".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    config.penType = type == null ? 0 : Integer.parseInt(type);
                    config.firstPath = parser.getAttributeValue(null, "first");
                    config.secondPath = parser.getAttributeValue(null, "second");
                } else if ("value".equals(parser.getName())) {
                    values.add(Float.parseFloat(parser.nextText().trim()));
                }
            }
            config.values = new float[values.size()];
            for (int i = 0; i < values.size(); i++) {
                config.values[i] = values.get(i);
            }
            return config;
        } finally {
            in.close();
        }
    }
}
